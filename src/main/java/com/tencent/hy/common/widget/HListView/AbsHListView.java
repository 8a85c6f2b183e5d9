package com.tencent.hy.common.widget.HListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/** A horizontal list: its scroll listener hears the scroll state and which items are in view. */
public abstract class AbsHListView extends AdapterView {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_TOUCH_SCROLL = 1;
    public static final int SCROLL_STATE_FLING = 2;

    public interface OnScrollListener {
        void onScrollStateChanged(int scrollState);

        void onScroll(int firstVisibleItem, int visibleItemCount);
    }

    /** The size of an item; a width of MATCH_PARENT or WRAP_CONTENT is measured. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    protected OnScrollListener scrollListener;

    public AbsHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsHListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }
}
