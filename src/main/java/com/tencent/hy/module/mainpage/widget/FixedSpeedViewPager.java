/*
 * Extends ViewPager so page-change animations can be lengthened or shortened. At construction it
 * uses reflection to swap the pager's private scroller for one that scales every scroll duration.
 * The pager's own interpolator is kept, so only the timing changes. It also stops the pager from
 * intercepting touches while the first or last page is showing.
 */
package com.tencent.hy.module.mainpage.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 修改ViewPager的滚动速度
 */
public class FixedSpeedViewPager extends ViewPager {
    public FixedSpeedViewPager(Context context) {
        super(context);
        initScroller();
    }

    public FixedSpeedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    /**
     * 设置滚动速度因子，如果设为2，会使滚动速度慢一倍
     *
     * @param factor 滚动时长的倍数
     */
    public void setScrollDurationFactor(float factor) {
        // scroller stays null when the reflective swap failed, so the factor is then ignored and
        // the stock timing remains.
        if (scroller != null) {
            scroller.setScrollDurationFactor(factor);
        }
    }

    private FixedSpeedScroller scroller;

    /**
     * Relies on the support ViewPager having fields named mScroller and sInterpolator. If either
     * lookup or the access fails, the stack trace is printed and the default scroller stays in
     * place.
     */
    private void initScroller() {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            Field spinterplator = ViewPager.class.getDeclaredField("sInterpolator");
            if (mScroller != null && spinterplator != null) {
                mScroller.setAccessible(true);
                spinterplator.setAccessible(true);
                Interpolator interpolator = null;
                // sInterpolator is static, so it is read with a null receiver.
                interpolator = (Interpolator) spinterplator.get(null);
                scroller = new FixedSpeedScroller(getContext(), interpolator);
                mScroller.set(this, scroller);

            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 第一页和最后一页不拦截滑动事件
     * */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int currentItem = getCurrentItem();
        int countPageSize = getAdapter().getCount();
        // With five pages, indices 0 and 4 skip interception while 1 to 3 use the normal logic; a
        // one-page adapter never intercepts.
        if (currentItem == 0 || currentItem == countPageSize - 1) {//判断现在的item
            return false;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    private static final class FixedSpeedScroller extends Scroller {
        /**
         * Starts at 1, so durations are unchanged until a factor is set.
         */
        private float speedFactor = 1;

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }


        public final void setScrollDurationFactor(float factor) {
            speedFactor = factor;
        }

        @Override
        public final void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The cast truncates: a 250 ms scroll with factor 1.5 runs 375 ms, and factor 2 gives
            // 500 ms.
            super.startScroll(startX, startY, dx, dy, (int) (duration * speedFactor));
        }
    }
}
