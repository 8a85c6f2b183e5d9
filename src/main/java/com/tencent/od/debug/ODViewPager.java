package com.tencent.od.debug;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager for pages that zoom (PhotoView): a pinch that ends while the pager intercepts
 * gives it a pointer index that no longer exists, and ViewPager throws IllegalArgumentException;
 * that touch is dropped instead.
 */
public class ODViewPager extends ViewPager {
    public ODViewPager(Context context) {
        super(context);
    }

    public ODViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
