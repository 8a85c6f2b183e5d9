/*
 * Builds a tab per page title of the pager's adapter inside a horizontally scrolling row and keeps
 * it in step with the pager. A listener added to the pager records the page position and scroll
 * fraction, scrolls the row to follow, and redraws. The title colours change when a page is
 * selected, and every event goes on to the delegate. onDraw uses the recorded position and
 * fraction to slide an indicator between tabs. setViewPager must come before notifyTabsChanged can
 * build any tabs.
 */
package com.tencent.hy.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The row of page titles above a view pager: tapping a title shows its page, and a line under the
 * titles follows the pages as they scroll. The pager's own page listener is passed on to the one
 * set here. backgroundBitmap, when set, is drawn behind the titles.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    public Bitmap backgroundBitmap;

    private final LinearLayout tabs;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private ViewPager pager;
    /**
     * Receives every pager event after this strip has handled it.
     */
    private ViewPager.OnPageChangeListener delegate;
    /**
     * Page index and fraction from the pager's last scroll callback; onDraw reads both to place
     * the indicator.
     */
    private int currentPosition;
    private float currentOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the tab row stretch to the strip's width when the titles are narrower than it.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default, and the background bitmap and indicator are drawn
        // there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Two density-independent pixels, turned into whole screen pixels.
        indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
        indicatorPaint.setColor(Color.rgb(0xff, 0x42, 0xa2));
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegate = listener;
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                currentPosition = position;
                currentOffset = offset;
                View tab = tabs.getChildAt(position);
                if (tab != null) {
                    // Scrolls so the point moving across the current tab sits a third of the way
                    // in from the left. A tab at 300 that is 200 wide, at offset 0.5 in a 900-wide
                    // strip, gives 300 + 100 - 300 = 100.
                    smoothScrollTo(tab.getLeft() + (int) (tab.getWidth() * offset) - getWidth() / 3, 0);
                }
                invalidate();
                if (delegate != null) {
                    delegate.onPageScrolled(position, offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                selectTitle(position);
                if (delegate != null) {
                    delegate.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegate != null) {
                    delegate.onPageScrollStateChanged(state);
                }
            }
        });
        // Any titles built earlier are replaced with ones from this pager's adapter.
        notifyTabsChanged();
    }

    /** Builds the titles again from the pager's adapter. */
    public void notifyTabsChanged() {
        // Titles are cleared first; with no pager or adapter the strip stays empty.
        tabs.removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (adapter == null) {
            return;
        }
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView title = new TextView(getContext());
            title.setText(adapter.getPageTitle(i));
            title.setGravity(Gravity.CENTER);
            title.setPadding(padding, 0, padding, 0);
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the pager is moved here; its onPageSelected callback then recolours the
                    // titles.
                    pager.setCurrentItem(position);
                }
            });
            tabs.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // The indicator and highlighted title start at the pager's current page, not at page 0.
        currentPosition = pager.getCurrentItem();
        selectTitle(currentPosition);
    }

    private void selectTitle(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(i == position ? indicatorPaint.getColor() : Color.GRAY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            // The canvas is already shifted by the scroll, so the bitmap is drawn at getScrollX to
            // stay still over the visible area while the titles move.
            canvas.drawBitmap(backgroundBitmap, null, new Rect(getScrollX(), 0, getScrollX() + getWidth(), getHeight()), null);
        }
        super.onDraw(canvas);
        View tab = tabs.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabs.getChildAt(currentPosition + 1);
        // Between pages, both edges move toward the next tab by the fraction. A tab 0 to 100 with
        // the next at 100 to 250 and an offset of 0.4 gives an indicator from 40 to 160.
        if (next != null && currentOffset > 0f) {
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
