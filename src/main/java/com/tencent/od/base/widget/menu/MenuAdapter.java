/*
 * Base for menu adapters that keep their items in a TreeMap keyed by itemId, so iteration runs in
 * ascending id order and each id holds at most one item. addMenuItem inserts an item and refreshes
 * the list, and getItemCount reports the map size. MenuViewHolder builds each row in code: a 50dp
 * horizontal bar with an optional icon and a one-line title, which forwards clicks to its
 * OnItemClickListener.
 */
package com.tencent.od.base.widget.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.util.TreeMap;

public abstract class MenuAdapter<T extends RecyclerView.ViewHolder> extends BaseMenuAdapter<T> {
    public TreeMap<Integer, MenuItem> menuItems = new TreeMap<Integer, MenuItem>();

    @Override
    public final void addMenuItem(MenuItem menuItem) {
        final MenuItem old = menuItems.get(menuItem.itemId);
        // An item whose itemId is already present is not replaced; only a warning is logged and
        // the list is not refreshed.
        if (old == null) {
            menuItems.put(menuItem.itemId, menuItem);
            notifyDataSetChanged();
        } else {
            Log.w("RecyclerPopupAdapter", "addMenuItem duplicate : " + menuItem);
        }
    }

    @Override
    public final MenuItem getMenuItem(int index) { // looks up by itemId, not by list position
        return menuItems.get(Integer.valueOf(index));
    }

    @Override
    public final int getItemCount() {
        return menuItems.size();
    }

    public static final class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        MenuItem menuItem;
        OnItemClickListener clickListener;
        ImageView iconView;
        TextView titleView;

        public MenuViewHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout container = (LinearLayout) super.itemView;
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.argb(77, 0, 0, 0)));
            // StateListDrawable uses the first matching state and the empty set matches every
            // state, so it must come after the pressed entry or the pressed tint would never show.
            // Alpha 77 of 255 is about 30% black.
            drawable.addState(new int[]{}, new ColorDrawable(0));

            // keep compatibility with Jelly Bean
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                container.setBackground(drawable);
            } else {
                container.setBackgroundDrawable(drawable);
            }

            container.setOrientation(LinearLayout.HORIZONTAL);
            container.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(context,50)));
            container.setGravity(Gravity.CENTER_VERTICAL);

            // The holder handles clicks on the whole row itself, so whatever is later stored in
            // clickListener decides what a tap does.
            container.setOnClickListener(this);

            // icon view initialize
            iconView = new ImageView(context);
            iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            LayoutParams iconLp = new LayoutParams(dpToPx(context,25),dpToPx(context,25));
            iconLp.setMargins(dpToPx(context,10),0, dpToPx(context,10),0);
            container.addView(iconView, iconLp);

            // title view initialize
            titleView = new TextView(context);
            titleView.setSingleLine(true);
            titleView.setMaxLines(1);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            titleView.setTextColor(Color.BLACK);
            LayoutParams titleVLP = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleVLP.setMargins(0,0, dpToPx(context,10),0);
            container.addView(titleView, titleVLP);
        }

        @Override
        public void onClick(View v) {
            // The listener is read into a local once, so the null check and the call see the same
            // instance.
            final OnItemClickListener listener = clickListener;
            if (listener != null) {
                listener.onItemClick(this);
            }
        }

        public interface OnItemClickListener {
            void onItemClick(MenuViewHolder holder);
        }

    }

    /**
     * The dp value is scaled by screen density and rounded to nearest by adding 0.5 before
     * truncating: 25dp at density 1.5 gives 37.5 + 0.5, which truncates to 38 px.
     */
    static public int dpToPx(Context context,float dp){
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

}
