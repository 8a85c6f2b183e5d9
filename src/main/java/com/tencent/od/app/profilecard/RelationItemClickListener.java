package com.tencent.od.app.profilecard;

import com.tencent.od.base.widget.menu.MenuItem;
import com.tencent.od.base.widget.menu.MenuItemClickListener;

final class RelationItemClickListener implements RelationDialogFragment.RelationViewHolder.RelationClickListener {
    final RelationDialogFragment.RelationAdapter adapter;

    RelationItemClickListener(RelationDialogFragment.RelationAdapter relationAdapter) {
        this.adapter = relationAdapter;
    }

    @Override
    public final void onRelationSelected(RelationDialogFragment.RelationViewHolder holder) {
        // selectedPosition is set from holder.getAdapterPosition() before this.adapter.notifyDataSetChanged() runs and before the
        // click is forwarded. The item goes out only when both it and the listener are non-null.
        this.adapter.selectedPosition = holder.getAdapterPosition();
        this.adapter.notifyDataSetChanged();
        MenuItem relation = holder.relation;
        MenuItemClickListener listener = this.adapter.listener;
        if (relation != null && listener != null) {
            listener.onMenuItemClick(relation);
        }
    }
}
