package com.tencent.hy.module.liveroom.adapter;

import android.content.Context;
import android.view.View;

/**
 * One row of the live room's chat list. Each kind of row has its own view type; createView reuses
 * a recycled view only when it was made for the same type.
 */
public abstract class AdapterItem {
    protected final int viewType;

    protected AdapterItem(int viewType) {
        this.viewType = viewType;
    }

    /** Returns the row's view, filled from this item, reusing reView when it fits. */
    public abstract View createView(Context context, View reView);
}
