/*
 * A ViewPager that lets one delegate watch every intercept touch event, and that redraws its
 * parent whenever it is invalidated.
 */
package com.tencent.hy.module.liveroom.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

public class HongBaoViewPager
extends ViewPager
{
public HongBaoViewPager(Context context, AttributeSet attrs)
{
    super(context, attrs);
}

public HongBaoViewPager(Context context)
{
    super(context);
}

/**
 * Holds one delegate at a time. A later set replaces it, and null stops the callbacks.
 */
OnInterceptTouchEventDelegate interceptTouchEventDelegate = null;

public interface OnInterceptTouchEventDelegate
{
    boolean onInterceptTouchEvent(MotionEvent e);
}

public boolean onInterceptTouchEvent(MotionEvent e)
{
    // The pager's own decision is computed first. The delegate only observes, and its return value
    // is ignored.
    boolean flag =  super.onInterceptTouchEvent(e);
    if (interceptTouchEventDelegate != null)
        interceptTouchEventDelegate.onInterceptTouchEvent(e);
    return flag;
}

public void setOnInterceptTouchEventDelegate(OnInterceptTouchEventDelegate delegate)
{
    interceptTouchEventDelegate = delegate;
}

public void invalidate(){
    super.invalidate();
    // Also redraws the parent, so effects drawn by the parent outside this pager stay in step.
    // Without a parent, only the pager redraws.
    ViewGroup parent=(ViewGroup)getParent();
    if(parent!=null)
    {
        parent.invalidate();
    }
}

}
