/*
 * Keeps a RecyclerView and a set of caller-supplied placeholder views in step: when the attached
 * adapter reports a full data change, the list is shown and the placeholders hidden if it has
 * items, and the reverse happens when it is empty or absent. setAdapter moves the single observer
 * from the old adapter to the new one and syncs once. addEmptyView syncs again whenever a
 * placeholder is added, so the views end up correct whichever of the two is called first.
 */
package com.tencent.od.base.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import com.tencent.od.common.log.ODLog;

import java.util.HashSet;
import java.util.Set;

import org.apache.http.annotation.NotThreadSafe;

/**
 *
 * 全RecyclerView支持空有处理<br>
 * 通过addEmptyView方法添加空白的View对象
 *
 */
@NotThreadSafe
public class EmptySupportRecyclerView extends SlowRecyclerView {

    private static final String TAG = EmptySupportRecyclerView.class.getSimpleName();
    /**
     * Each entry pairs a placeholder view with an invert flag; pairs added by addEmptyView always
     * carry false, so those views follow the empty state directly. The set rejects an equal pair,
     * so adding the same view twice leaves one entry and returns false.
     */
    private Set<Pair<View, Boolean>> emptyViews = new HashSet<Pair<View, Boolean>>();

    /**
     * Only onChanged is overridden, so the toggle runs on notifyDataSetChanged-style changes but
     * not on range notifications such as notifyItemInserted.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public final void onChanged() {

            RecyclerView.Adapter adapter = getAdapter();

            if (adapter != null && adapter.getItemCount() > 0) {
                setAllEmptyViewVisibility(GONE);
                setVisibility(VISIBLE);
            } else {
                setAllEmptyViewVisibility(VISIBLE);
                setVisibility(GONE);
            }

        }
    };

    public EmptySupportRecyclerView(Context context) {
        super(context);
    }

    public EmptySupportRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptySupportRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {

        RecyclerView.Adapter oldAdapter = getAdapter();

        ODLog.logInfo(TAG, "setAdapter, oldAdapter = "+oldAdapter+", newAdapter = "+adapter);

        // Unregistering first keeps the outgoing adapter from driving visibility after the swap,
        // and lets the same adapter be set again, since registering an observer that is already
        // registered throws IllegalStateException.
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }

        super.setAdapter(adapter);

        // With a null adapter no sync happens, so the list and the placeholders keep whatever
        // visibility they had.
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
            //第一次的时候，主动调用onChanged
            dataObserver.onChanged();
        }
    }

    /**
     * 添加一个Empty视图展示的View<br>
     * 在添加的实现，会根据Adapter的Count == 0进行显示/隐藏切换<br>
     *
     * @param emptyView 需要参与联动切换的View对象
     * @return 如果重复添加，返回false
     */
    public final boolean addEmptyView(View emptyView) {
        ODLog.logInfo(TAG, "addEmptyView, reverse = " + false + ", view = " + emptyView);
        boolean res = emptyViews.add(new Pair<View, Boolean>(emptyView, false));
        dataObserver.onChanged();
        return res;
    }

    private void setAllEmptyViewVisibility(int visibility) {

        ODLog.logDebug(TAG, "setAllEmptyViewVisibility, visibility = " + visibility);
        for (Pair<View, Boolean> p : emptyViews) {

            int realVisibility = visibility;

            // An inverted entry gets the opposite state: GONE and INVISIBLE become VISIBLE, and
            // VISIBLE becomes GONE.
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
