/*
 * ScrollView that stores an optional scroll listener and guards overscroll setup against running
 * out of memory.
 */
package com.tencent.od.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 需要在涉及到滚屏触发调用的场景，可以注册改接口
 *
 */
public class EnhanceScrollView extends ScrollView {

    /**
     * Marker type with no callbacks; setOnScrollChangeListener only stores the instance.
     */
    public interface OnScrollChangeListener {

    }

    private OnScrollChangeListener scrollListener;

    public EnhanceScrollView(Context context) {
        super(context);
    }

    public EnhanceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnhanceScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener l) {
        this.scrollListener = l;
    }


    /**
     * Turning overscroll on makes ScrollView allocate its edge-glow effects; if that throws
     * OutOfMemoryError, the mode falls back to OVER_SCROLL_NEVER, which needs no such effects.
     */
    @Override
    public void setOverScrollMode(int mode) {
        try {
            super.setOverScrollMode(mode);
        } catch (OutOfMemoryError e) {
            super.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }
}
