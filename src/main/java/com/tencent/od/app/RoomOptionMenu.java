/*
 * A room options popup built on RecyclerPopupMenu, 116dp wide, whose RecyclerView gets a
 * background, no overscroll effect and 1dp light-grey dividers. OptionMenuAdapter binds each
 * MenuItem into a MenuViewHolder row with an icon, a label and a red-point badge. Row clicks go
 * through the holder's OnItemClickListener to the MenuItemClickListener set on the adapter. The
 * badge state lives in the item's extras bundle under "red_point": setRedPointVisible writes it,
 * and binding reads it.
 */
package com.tencent.od.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.od.base.widget.menu.BaseMenuAdapter;
import com.tencent.od.base.widget.menu.MenuAdapter;
import com.tencent.od.base.widget.menu.MenuItem;
import com.tencent.od.base.widget.menu.MenuItemClickListener;
import com.tencent.od.base.widget.menu.RecyclerPopupMenu;
import com.tencent.resources.ResourceIds;

final class RoomOptionMenu extends RecyclerPopupMenu {

    public RoomOptionMenu(Context context, View anchorView) {
        super(context, anchorView);
    }

    @Override
    public final int getPopupWidth() {
        // 116dp converted to pixels for the current density.
        return DensityUtils.dpToPx(context, 116f);
    }

    @Override
    public final RecyclerView createRecyclerView(Context context) {
        // The divider is an opaque rectangle 1dp tall and 100dp wide, filled with 0xf9f9f9.
        ShapeDrawable divider = new ShapeDrawable();
        divider.setShape(new RectShape());
        divider.setIntrinsicHeight(DensityUtils.dpToPx(context, 1f));
        divider.setIntrinsicWidth(DensityUtils.dpToPx(context, 100f));
        divider.getPaint().setColor(Color.argb(0xff, 0xf9, 0xf9, 0xf9));
        RecyclerView recyclerView = super.createRecyclerView(context);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        recyclerView.setBackgroundResource(ResourceIds.Drawable2.od_room_option_menu_bg);
        recyclerView.addItemDecoration(new RecyclerPopupMenu.DividerItemDecoration(divider));
        return recyclerView;
    }

    @Override
    public final BaseMenuAdapter createAdapter() {
        return new RoomOptionMenu.OptionMenuAdapter();
    }

    public final void setRedPointVisible(boolean v) {
        // Only the item returned by getMenuItem(2) carries the badge; when that lookup gives null,
        // nothing changes.
        MenuItem item = getMenuItem(2);
        if (item != null) {
            Bundle extras = item.extras;
            // The extras bundle is created on demand, so the flag stays on the item across
            // rebinds.
            if (extras == null) {
                extras = new Bundle();
                item.extras = extras;
            }
            extras.putBoolean("red_point", v);
            // Rebinds every row, so the badge change shows immediately.
            adapter.notifyDataSetChanged();
        }
    }

    final class OptionMenuAdapter extends MenuAdapter<RecyclerView.ViewHolder> {
        /**
         * Read at click time rather than at creation, so a listener set after the rows exist still
         * receives clicks.
         */
        MenuItemClickListener listener;

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RoomOptionMenu.MenuViewHolder holder = new RoomOptionMenu.MenuViewHolder(parent.getContext(), parent);
            holder.clickListener = new RoomOptionMenu.MenuViewHolder.OnItemClickListener() {
                @Override
                public final void onItemClick(RoomOptionMenu.MenuViewHolder holder) {
                    MenuItem item = holder.item;
                    // Clicks on a row with no bound item, or made before a listener is set, are
                    // ignored.
                    if (item != null && listener != null) {
                        listener.onMenuItemClick(item);
                    }
                }
            };
            return holder;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RoomOptionMenu.MenuViewHolder viewHolder = ((RoomOptionMenu.MenuViewHolder) holder);
            MenuItem item = menuItems.get(position);
            // Kept on the holder so a click can report which item was tapped.
            viewHolder.item = item;
            // A null or hidden item makes the row INVISIBLE, so it keeps its space, and its child
            // views keep whatever was last bound.
            if (item != null && item.isVisible()) {
                viewHolder.itemView.setVisibility(View.VISIBLE);
                viewHolder.itemView.setEnabled(item.isEnabled());
                // A missing icon uses GONE, so the label shifts into its space; a missing label
                // uses INVISIBLE and keeps its width.
                if (item.iconId <= 0) {
                    viewHolder.iconView.setVisibility(View.GONE);
                } else {
                    viewHolder.iconView.setVisibility(View.VISIBLE);
                    viewHolder.iconView.setImageResource(item.iconId);
                }
                int id = item.textId;
                if (id <= 0) {
                    viewHolder.textView.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.textView.setVisibility(View.VISIBLE);
                    viewHolder.textView.setText(id);
                }
                // text overrides textId. An empty text leaves the label from textId in place.
                CharSequence text = item.text;
                // For example, textId 0 with empty text leaves the label invisible, while a
                // positive textId with empty text keeps the resource string.
                if (TextUtils.isEmpty(text)) {
                    if (id <= 0) {
                        viewHolder.textView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    viewHolder.textView.setVisibility(View.VISIBLE);
                    viewHolder.textView.setText(text);
                }
                Bundle extras = item.extras;
                // Missing extras or a missing key both read as false, which hides the badge.
                boolean flag = (extras != null && extras.getBoolean("red_point", false));
                if (flag) {
                    viewHolder.redPointView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.redPointView.setVisibility(View.INVISIBLE);
                }
            } else {
                viewHolder.itemView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public final void setMenuItemClickListener(MenuItemClickListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Inflates one menu row, makes the whole row clickable, and forwards clicks to clickListener
     * when one is set.
     */
    static final class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        MenuItem item;
        RoomOptionMenu.MenuViewHolder.OnItemClickListener clickListener;

        ImageView iconView;
        TextView textView;
        ImageView redPointView;

        public MenuViewHolder(Context context, ViewGroup parent) {
            super(LayoutInflater.from(context).inflate(ResourceIds.Layout.activity_room_option_menu_item, parent, false));
            View view = itemView;
            view.setOnClickListener(this);

            iconView = (ImageView) view.findViewById(ResourceIds.Id.icon);
            textView = (TextView) view.findViewById(ResourceIds.Id.text);
            redPointView = (ImageView) view.findViewById(ResourceIds.Id.redPoint);
        }

        @Override
        public final void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(this);
            }
        }

        public interface OnItemClickListener {
            void onItemClick(RoomOptionMenu.MenuViewHolder holder);
        }
    }
}
