package com.tencent.od.base.widget.menu;

import android.support.v7.widget.RecyclerView;

/**
 * The list adapter of a popup menu: it holds the items and reports clicks on them.
 */
public abstract class BaseMenuAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T>
        implements MenuContainer {
    public abstract void setMenuItemClickListener(MenuItemClickListener listener);
}
