/*
 * Backs a RecyclerView with its own list of ScoreItem rows and builds the row holders through a
 * pluggable factory. updateItems replaces the whole list and notifies the view. RecyclerView then
 * calls getItemCount, onCreateViewHolder and onBindViewHolder, and each holder's bind receives the
 * position and the item. Every one of these four entry points throws unless it runs on the main
 * thread.
 */
package com.tencent.od.app.fragment.score;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.od.common.log.ODLog;

import java.util.ArrayList;
import java.util.List;

public class ScoreListAdapter extends RecyclerView.Adapter {
    /**
     * The identity hash appended in the constructor tells apart the log lines of several adapters
     * that share this class name.
     */
    private String tag = ScoreListAdapter.class.getSimpleName();

    private final List<ScoreItem> items = new ArrayList<>();
    private final Context context;
    private final ScoreItemViewHolderFactory<?> viewHolderFactory;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        checkMainThread();
        return viewHolderFactory.create(context, parent);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ScoreItemViewHolder scoreItemViewHolder = (ScoreItemViewHolder) viewHolder;
        checkMainThread();
        // A position past the current list is skipped, so bind is not called and the holder keeps
        // its earlier contents.
        if (position < items.size()) {
            scoreItemViewHolder.bind(position, items.get(position));
        }

    }

    public ScoreListAdapter(Context context, ScoreItemViewHolderFactory<?> viewHolderFactory) {
        super();
        tag += System.identityHashCode(this);
        ODLog.logInfo(tag, "init");
        this.context = context;
        this.viewHolderFactory = viewHolderFactory;
    }

    public final void updateItems(List<ScoreItem> newItems) {
        checkMainThread();
        ODLog.logDebug(tag, "updateItemList, old size = " + items.size() + ", new size = " + newItems.size());
        // Elements are copied into the adapter's own list, so later changes to the caller's list
        // are not seen until the next call.
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        checkMainThread();
        return items.size();
    }

    private static final void checkMainThread() {
        Looper mainLooper = Looper.getMainLooper();
        // myLooper() returns null on a thread without a Looper, which also fails this comparison
        // and throws.
        if (mainLooper != Looper.myLooper()) {
            throw new IllegalStateException("can not invoked at non-main thread");
        }
    }

    public static abstract class ScoreItemViewHolder extends RecyclerView.ViewHolder {

        public ScoreItemViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(int position, ScoreItem scoreItem);
    }



    public interface ScoreItemViewHolderFactory<T extends ScoreItemViewHolder> {
        T create(Context context, ViewGroup parent);
    }

}
