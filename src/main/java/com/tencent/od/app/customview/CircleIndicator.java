/*
 * Keeps the parent indicator's circle count and selected circle in step with a ViewPager. A data
 * set observer on the adapter resets the count and selection when the pages change, and a page
 * change listener moves the selection. setViewPager moves both listeners from the old pager to the
 * new one.
 */
package com.tencent.od.app.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The common circle indicator bound to a ViewPager: one circle per page, the current page
 * selected.
 */
public class CircleIndicator extends com.tencent.od.common.commonview.CircleIndicator {
    /**
     * Null until setViewPager is called; update treats that as zero circles with index 0 selected.
     */
    private ViewPager pager;

    private final DataSetObserver countObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            update();
        }
    };

    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setSelectedIndex(position);
        }
    };

    public CircleIndicator(Context context) {
        super(context);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Follows pager's adapter, set before this call, and its page changes.
     */
    public void setViewPager(ViewPager pager) {
        // Detaching from the previous pager first stops its page and data changes from still
        // driving this indicator.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
            if (this.pager.getAdapter() != null) {
                this.pager.getAdapter().unregisterDataSetObserver(countObserver);
            }
        }
        this.pager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pageListener);
            if (pager.getAdapter() != null) {
                pager.getAdapter().registerDataSetObserver(countObserver);
            }
        }
        // Syncs at once, since neither listener fires until the pager or its adapter next changes.
        update();
    }

    private void update() {
        PagerAdapter adapter = pager != null ? pager.getAdapter() : null;
        setCircleCount(adapter != null ? adapter.getCount() : 0);
        setSelectedIndex(pager != null ? pager.getCurrentItem() : 0);
    }
}
