/*
 * ViewPager counterpart of the empty-state toggle: its observer shows the pager and hides the
 * placeholders when the adapter's count is above zero, and does the opposite otherwise. There is
 * no add method here, so callers put view/flag pairs straight into the public emptyViews set. They
 * then call dataObserver.onChanged or set an adapter to apply the change.
 */
package com.tencent.od.base.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 *
 * 封装一个空白处理的ViewPager 扩展支持设置空白显示的View对象<br>
 * 具体方式参考RecyclerView的实现
 *
 */
public class EmptySupportViewPager extends ViewPager {

    public Set<Pair<View, Boolean>> emptyViews = new HashSet<Pair<View, Boolean>>();

    /**
     * PagerAdapter.notifyDataSetChanged reaches this callback, so each content change re-evaluates
     * the empty state.
     */
    public DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public final void onChanged() {

            PagerAdapter adapter = getAdapter();

            if (adapter != null && adapter.getCount() > 0) {
                setAllEmptyViewVisibility(GONE);
                setVisibility(VISIBLE);
            } else {
                setAllEmptyViewVisibility(VISIBLE);
                setVisibility(GONE);
            }

        }
    };

    public EmptySupportViewPager(Context context) {
        super(context);
    }

    public EmptySupportViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {

        PagerAdapter oldAdapter = getAdapter();

        // Removing the observer from the outgoing adapter keeps it from toggling this pager after
        // the swap.
        if (oldAdapter != null) {
            oldAdapter.unregisterDataSetObserver(dataObserver);
        }

        super.setAdapter(adapter);

        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
            //第一次的时候，主动调用onChanged
            dataObserver.onChanged();
        }
    }



    private void setAllEmptyViewVisibility(int visibility) {

        for (Pair<View, Boolean> p : emptyViews) {

            int realVisibility = visibility;

            // Pairs whose flag is true are inverted, so such a view is visible only while the
            // pager has pages.
            if (p.second) {
                switch (visibility) {
                    case GONE:
                        realVisibility = VISIBLE;
                        break;
                    case INVISIBLE: {
                        realVisibility = VISIBLE;
                    }
                    break;
                    case VISIBLE:
                        realVisibility = GONE;
                        break;
                }
            }

            p.first.setVisibility(realVisibility);
        }
    }
}
