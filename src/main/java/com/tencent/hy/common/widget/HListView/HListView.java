/*
 * Lays out one child per adapter item side by side and scrolls them by moving every child.
 * scrollOffset is the only scroll position: drags and the scroller change it through scrollTo,
 * which asks for a new layout, and onLayout clamps it and places each child at its offset-shifted
 * x. The adapter's observer rebuilds all children on every change. Scroll-state changes and
 * visible ranges go to the scroll listener. A tap with no drag goes to the click listener with the
 * child's index.
 */
package com.tencent.hy.common.widget.HListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * A list that lays its adapter's items out in a row, dividerWidth apart, and scrolls them
 * sideways by drag and fling. Every item is a child, placed where it shows, so getChildAt gives
 * the item views in order.
 */
public class HListView extends AbsHListView {

    private ListAdapter adapter;
    /**
     * Adapter changes of either kind throw away every child and build them again from the adapter.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };
    private final OverScroller scroller;
    private final int touchSlop;
    /**
     * Obtained lazily on the first touch event and recycled on up or cancel, so it holds one
     * gesture's movements at a time.
     */
    private VelocityTracker velocityTracker;
    private int dividerWidth;
    /**
     * Pixels the content is shifted left, kept within 0 and contentWidth minus the view width;
     * onLayout reads it to place the children.
     */
    private int scrollOffset;
    /**
     * Set in onLayout: left padding, every child's width, the dividers between them, and right
     * padding.
     */
    private int contentWidth;
    private float downX;
    private float lastX;
    private boolean dragging;
    private int scrollState = SCROLL_STATE_IDLE;
    private Drawable selector;
    private int cacheColorHint;
    /**
     * The child under the finger since the last down; it is cleared once a drag starts or the
     * gesture ends, and dispatchDraw uses it to place the selector.
     */
    private View pressed;

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A ViewGroup skips its own drawing by default; turning that off lets the draw pass run.
        setWillNotDraw(false);
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered so its later changes no longer trigger rebuilds of this
        // list.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    public void setDividerWidth(int width) {
        dividerWidth = width;
        requestLayout();
    }

    public void setFriction(float friction) {
        scroller.setFriction(friction);
    }

    /** Drawn behind the item that is being pressed. */
    public void setSelector(Drawable selector) {
        this.selector = selector;
    }

    /** The solid colour the list is drawn on, when it is not transparent. */
    public void setCacheColorHint(int color) {
        cacheColorHint = color;
        invalidate();
    }

    public int getFirstVisiblePosition() {
        // Children are placed in this view's coordinates, so the first one whose right edge is
        // past 0 is the first one showing. Its index is also its adapter position, because rebuild
        // adds every item in order.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getRight() > 0) {
                return i;
            }
        }
        return 0;
    }

    public int getLastVisiblePosition() {
        // Stays -1 when there are no children, which makes the count passed by onLayout -1 - 0 + 1
        // = 0.
        int last = -1;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getLeft() < getWidth()) {
                last = i;
            }
        }
        return last;
    }

    public void smoothScrollBy(int dx, int durationMs) {
        // Any running fling or scroll is stopped so the new scroll starts from the current
        // scrollOffset. The fling state is reused here, and computeScroll sets it back to idle
        // when the scroller finishes.
        scroller.forceFinished(true);
        scroller.startScroll(scrollOffset, 0, dx, 0, durationMs);
        setScrollState(SCROLL_STATE_FLING);
        postInvalidateOnAnimation();
    }

    private void rebuild() {
        // Every item view is created fresh, with no view passed for reuse. addViewInLayout adds
        // each one without a layout request per child, and a single requestLayout follows.
        removeAllViewsInLayout();
        for (int i = 0; i < getCount(); i++) {
            View child = adapter.getView(i, null, this);
            // Children that bring no LayoutParams of this class get their natural width and the
            // list's full height.
            LayoutParams params = child.getLayoutParams() instanceof LayoutParams ? (LayoutParams) child.getLayoutParams()
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            addViewInLayout(child, -1, params, true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getLayoutParams().width;
            // A fixed width is measured exactly; MATCH_PARENT or WRAP_CONTENT measures the child
            // with no width limit, so it takes its natural width. Every child is given the list's
            // inner height exactly.
            child.measure(width >= 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            // The first pass only sums widths. For example, three 100-pixel items with a divider
            // of 10 and no padding give contentWidth 320.
            x += getChildAt(i).getMeasuredWidth() + (i > 0 ? dividerWidth : 0);
        }
        contentWidth = x + getPaddingRight();
        // The offset is clamped again because the content or view width may have changed. In a
        // 200-wide view, the offset 500 becomes 120; when the content is narrower than the view,
        // it becomes 0.
        scrollOffset = Math.max(0, Math.min(scrollOffset, contentWidth - getWidth()));
        x = getPaddingLeft() - scrollOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + dividerWidth;
        }
        if (scrollListener != null) {
            // Reported on every layout, including each one caused by a scroll.
            scrollListener.onScroll(getFirstVisiblePosition(), getLastVisiblePosition() - getFirstVisiblePosition() + 1);
        }
    }

    private void scrollTo(int offset) {
        // A view 1000 wide over content 1500 wide allows offsets 0 to 500. A layout is only
        // requested when the clamped offset really changes, so pushing past either end does
        // nothing.
        int clamped = Math.max(0, Math.min(offset, contentWidth - getWidth()));
        if (clamped != scrollOffset) {
            scrollOffset = clamped;
            requestLayout();
        }
    }

    private void setScrollState(int state) {
        // Listeners only hear actual transitions, not repeats of the same state.
        if (state != scrollState) {
            scrollState = state;
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(state);
            }
        }
    }

    @Override
    public void computeScroll() {
        // Runs during drawing. While the scroller is still moving, its position becomes the scroll
        // offset and another frame is asked for. Once it has stopped, a fling or smooth scroll is
        // reported as idle.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX());
            postInvalidateOnAnimation();
        } else if (scrollState == SCROLL_STATE_FLING) {
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The down is remembered so a later move can be measured against it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = lastX = event.getX();
            dragging = false;
        }
        // Once a move strays more than the touch slop from the down point, the gesture is taken
        // from the children. onTouchEvent then sees moves without its own down, but downX was
        // already set here, so the first move starts the drag there.
        return event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tracker may already exist if the gesture began here. Otherwise it is obtained on the
        // first event that reaches this method, which can be a move after interception.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                downX = lastX = event.getX();
                dragging = false;
                pressed = childAt(event.getX());
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Small movements under the touch slop stay a possible tap; crossing it turns the
                // gesture into a drag and drops the pressed highlight.
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    pressed = null;
                    setScrollState(SCROLL_STATE_TOUCH_SCROLL);
                }
                if (dragging) {
                    // Finger moving left (x decreasing) raises the offset by the same number of
                    // pixels, scrolling content left.
                    scrollTo(scrollOffset + (int) (lastX - event.getX()));
                }
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    // Velocity is in pixels per second and negated, because a finger moving right
                    // must lower the offset. The fling is bounded between offset 0 and the largest
                    // offset.
                    scroller.fling(scrollOffset, 0, (int) -velocityTracker.getXVelocity(), 0, 0, Math.max(0, contentWidth - getWidth()), 0, 0);
                    setScrollState(SCROLL_STATE_FLING);
                    postInvalidateOnAnimation();
                } else {
                    // The tap is located again at the up point. A tap in a divider gap, or past
                    // the last item, finds no child and is not reported.
                    View child = childAt(event.getX());
                    if (child != null && itemClickListener != null) {
                        itemClickListener.onItemClick(child, indexOfChild(child));
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // Up falls through to here so both ends of a gesture clear the pressed item and
                // free the tracker. A fling that has just started keeps its state until
                // computeScroll ends it.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    setScrollState(SCROLL_STATE_IDLE);
                }
                pressed = null;
                invalidate();
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Child bounds and the event's x share this view's coordinates, so the first child whose
     * left-to-right span holds x is the one touched.
     */
    private View childAt(float x) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight()) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Only a colour with non-zero alpha is painted, so the default 0 leaves the list
        // transparent.
        if ((cacheColorHint >>> 24) != 0) {
            canvas.drawColor(cacheColorHint);
        }
        // The selector is drawn before the children, so it shows behind the pressed item.
        if (selector != null && pressed != null) {
            selector.setBounds(pressed.getLeft(), pressed.getTop(), pressed.getRight(), pressed.getBottom());
            selector.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }
}
