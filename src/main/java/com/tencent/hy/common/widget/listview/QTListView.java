/*
 * A ListView with a pull-down header and a load-more footer. Finger moves while the list is at its
 * top grow the header, and a release past refreshHeight starts a refresh. That refresh lasts until
 * stopRefresh, and it blocks new pulls meanwhile. Reaching the last row calls onLoadMore once, and
 * no further call comes until stopLoadMore. The list keeps itself as the scroll listener and
 * forwards each scroll event to the owner's listener.
 */
package com.tencent.hy.common.widget.listview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.tencent.hy.module.mainpage.logic.IListFooterShow;

/**
 * A list that refreshes when it is pulled down past its refresh header's height, and loads the
 * next page when it is scrolled to its footer. The listener hears onRefresh and onLoadMore; the
 * owner calls stopRefresh and stopLoadMore when the data arrives. headerView is the extra header
 * an owner may add above the items.
 */
public class QTListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** The pull-to-refresh header: a message and the time of the last refresh. */
    public static final class RefreshHeader extends LinearLayout {
        final TextView tipView;
        final TextView timeView;
        int visibleHeight;

        RefreshHeader(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            tipView = new TextView(context);
            tipView.setTextColor(Color.GRAY);
            timeView = new TextView(context);
            timeView.setTextColor(Color.GRAY);
            addView(tipView);
            addView(timeView);
        }

        public void setTimeContainerVisible(boolean visible) {
            timeView.setVisibility(visible ? VISIBLE : GONE);
        }

        void setVisibleHeight(int height) {
            visibleHeight = Math.max(0, height);
            setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, visibleHeight));
        }
    }

    /**
     * The header grows by the finger's movement divided by this: a 90 px drag opens it by 50 px.
     */
    private static final float PULL_RESISTANCE = 1.8f;

    public View headerView;
    public ListFooter listFooter;
    /**
     * True from a release past the threshold until stopRefresh, and while true the header stays
     * open at refreshHeight.
     */
    public boolean pullRefreshing;
    public boolean pullLoadEnabled;
    private boolean pullRefreshEnabled = true;
    /**
     * Set before onLoadMore is called, so the scroll callbacks that follow don't ask for the same
     * page again.
     */
    private boolean loadingMore;
    private boolean footerEnabled = true;
    private final RefreshHeader refreshHeader;
    /**
     * 60 dp in pixels: at a density of 3 this is 180 px, both the release threshold and the
     * header's height while refreshing.
     */
    private final int refreshHeight;
    private int extraHeaderOffset;
    /**
     * -1 means no gesture is being tracked.
     */
    private float lastY = -1;
    private IXListViewListener listener;
    private OnScrollListener ownerScrollListener;
    /** The page that shows this list's footer. */
    public IListFooterShow footerShowListener;

    public QTListView(Context context) {
        this(context, null);
    }

    public QTListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        refreshHeader = new RefreshHeader(context);
        refreshHeader.setVisibleHeight(0);
        // Added first, so the refresh header is always header position 0, which headerHeight
        // relies on.
        addHeaderView(refreshHeader, null, false);
        listFooter = new ListFooter(context);
        // Registered on the superclass because this class's own setOnScrollListener only stores
        // the owner's listener.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in before the adapter is set, and only while none is present, so calling
        // setAdapter again never adds a second one.
        if (footerEnabled && getFooterViewsCount() == 0) {
            addFooterView(listFooter, null, false);
        }
        super.setAdapter(adapter);
    }

    public RefreshHeader getRefreshHeader() {
        return refreshHeader;
    }

    public View getFooterView() {
        return listFooter;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        listFooter.setVisibility(enable ? VISIBLE : GONE);
    }

    /** Without a footer the list shows none, and loads no more pages. */
    public void setFooterViewEnable(boolean enable) {
        footerEnabled = enable;
        if (!enable) {
            // Nothing re-adds the footer on re-enabling until the next setAdapter, which adds it
            // when no footer is present.
            removeFooterView(listFooter);
        }
    }

    public void setFooterHeight(int height) {
        listFooter.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    /** The space that a bar over the list covers, added to getListViewScrollY. */
    public void setExtraHeaderOffset(int offset) {
        extraHeaderOffset = offset;
    }

    public void setFooterShowListener(IListFooterShow footerShowListener) {
        this.footerShowListener = footerShowListener;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Overridden so an owner's listener is chained after this list's load-more check instead
        // of replacing it.
        ownerScrollListener = listener;
    }

    /** How far the list is scrolled from its top, in pixels, while its first rows are in view. */
    public int getListViewScrollY() {
        View first = getChildAt(0);
        if (first == null) {
            return 0;
        }
        // Starts with how far the first visible row's top sits above the list's top. It then adds
        // the heights of the rows above it, with each non-header row taken to be as tall as the
        // first visible one. Example: position 3 first, headers of 0 and 200 px, rows of 100 px,
        // top at -40: 40 + 0 + 200 + 100 = 340, plus the offset.
        int scrolled = -first.getTop();
        for (int i = 0; i < getFirstVisiblePosition(); i++) {
            scrolled += i < getHeaderViewsCount() ? headerHeight(i) : first.getHeight();
        }
        return scrolled + extraHeaderOffset;
    }

    private int headerHeight(int position) {
        // Any header other than position 0 is measured as headerView, and it counts as 0 when
        // there is none.
        return position == 0 ? refreshHeader.visibleHeight : (headerView != null ? headerView.getHeight() : 0);
    }

    public void resetHeaderHeight() {
        refreshHeader.setVisibleHeight(pullRefreshing ? refreshHeight : 0);
    }

    public void onRefreshStopped() {
        refreshHeader.tipView.setText("");
        // Stamps the stop time as hours and minutes, for example 14:05, shown on the next pull.
        refreshHeader.timeView.setText(DateFormat.format("HH:mm", System.currentTimeMillis()));
        refreshHeader.setVisibleHeight(0);
    }

    public void stopRefresh() {
        // The guard leaves the shown time untouched when no refresh was running.
        if (pullRefreshing) {
            pullRefreshing = false;
            resetHeaderHeight();
            onRefreshStopped();
        }
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the gesture's first event seen is not a DOWN, this seeds lastY so the first move's
        // delta is 0.
        if (lastY < 0) {
            lastY = event.getRawY();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float delta = event.getRawY() - lastY;
                lastY = event.getRawY();
                // Only at the top of the list. Once the header is open, upward moves (negative
                // delta) shrink it as well.
                if (pullRefreshEnabled && !pullRefreshing && getFirstVisiblePosition() == 0
                        && (refreshHeader.visibleHeight > 0 || delta > 0)) {
                    // Example: a header at 40 px and a 36 px move down gives 40 + 20 = 60;
                    // setVisibleHeight clamps below at 0.
                    refreshHeader.setVisibleHeight(refreshHeader.visibleHeight + (int) (delta / PULL_RESISTANCE));
                    refreshHeader.tipView.setText(refreshHeader.visibleHeight > refreshHeight ? "松开刷新" : "下拉刷新");
                    setSelection(0);
                    // Returning true consumes the move, so the list itself doesn't scroll while
                    // the header is being pulled.
                    return true;
                }
                break;
            default:
                // Reached on UP, CANCEL and any other action, and each one ends the tracked
                // gesture.
                lastY = -1;
                if (pullRefreshEnabled && !pullRefreshing && refreshHeader.visibleHeight > refreshHeight) {
                    pullRefreshing = true;
                    refreshHeader.tipView.setText("正在刷新…");
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
                // While a refresh runs this keeps the header at refreshHeight; otherwise it
                // collapses it to 0.
                resetHeaderHeight();
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (ownerScrollListener != null) {
            ownerScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last row, counting headers and footers, is in view.
        if (pullLoadEnabled && footerEnabled && !loadingMore && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount && listener != null) {
            loadingMore = true;
            listener.onLoadMore();
        }
        if (ownerScrollListener != null) {
            ownerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
