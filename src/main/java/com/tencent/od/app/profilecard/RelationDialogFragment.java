/*
 * Shows a top-sheet dialog that lists the titles in RelationActivity.relationTitles, with one
 * entry highlighted as selected. newInstance passes the starting index through the arguments,
 * onCreate clamps it, and getBodyView builds a RecyclerView whose RelationAdapter creates
 * RelationViewHolders. A tap goes from RelationViewHolder.onClick to a RelationItemClickListener,
 * which moves the selection, rebinds the list and forwards the MenuItem to the adapter's listener.
 * That listener, set in getBodyView, offers the item to relationSelectListener and hides the
 * dialog unless it returns true. An attached host that implements OnDismissListener is told when
 * the dialog is dismissed.
 */
package com.tencent.od.app.profilecard;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.od.app.fragment.gift.TopSheetDialogFragment;
import com.tencent.od.base.widget.menu.MenuAdapter;
import com.tencent.od.base.widget.menu.MenuItem;
import com.tencent.od.base.widget.menu.MenuItemClickListener;

public final class RelationDialogFragment extends TopSheetDialogFragment {
    RelationAdapter adapter;
    /**
     * Set by the host. Returning true from it keeps the sheet open; returning false, or leaving it
     * null, closes the sheet after a tap.
     */
    MenuItemClickListener relationSelectListener;
    /**
     * Index of the row highlighted at first. It stays 0 when no arguments are given.
     */
    private int selectedIndex = 0;
    private DialogInterface.OnDismissListener dismissListener;


    public static RelationDialogFragment newInstance(int position) {
        RelationDialogFragment dialogFragment = new RelationDialogFragment();
        Bundle argument = new Bundle();
        argument.putInt("index", position);
        dialogFragment.setArguments(argument);
        return dialogFragment;
    }

    @Override
    public final void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        Bundle args = getArguments();
        if (args != null) {
            // The current value is passed as the default, so a bundle without "index" keeps 0.
            selectedIndex = args.getInt("index", selectedIndex);
        }
        // An out-of-range index, such as -1 or relationTitles.length, resets to 0, so the
        // highlight falls on the first row rather than on no row.
        if (selectedIndex < 0 || selectedIndex >= RelationActivity.relationTitles.length) {
            selectedIndex = 0;
        }
    }

    @Override
    protected final View getBodyView() {
        Activity context = getActivity();
        RecyclerView recyclerView = new RecyclerView(context) {
            @Override
            public final boolean shouldDelayChildPressedState() {
                return false;
            }
        };
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SpacingItemDecoration(context));
        recyclerView.setBackgroundColor(Color.WHITE);
        adapter = new RelationAdapter(selectedIndex);
        // Each MenuItem is built from the array index and the resolved title string, so row i
        // corresponds to relationTitles[i] and to selectedIndex.
        for (int i = 0; i < RelationActivity.relationTitles.length; i++) {
            int resource = RelationActivity.relationTitles[i];
            MenuItem item = new MenuItem(i, context.getString(resource));
            adapter.addMenuItem(item);
        }
        adapter.setMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem item) {
                MenuItemClickListener listenerW = relationSelectListener;
                // hide unless the outer listener consumed the click
                if (listenerW != null ? !listenerW.onMenuItemClick(item) : true) {
                    hide();
                }
                // The click is always reported as handled. RelationItemClickListener, the only
                // caller, ignores this result.
                return true;
            }
        });
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    protected final int getMaskColor() {
        // ARGB color with alpha 0x66, which is black at about 40% opacity, drawn behind the sheet.
        return 0x66000000;
    }

    /**
     * Adds 14dp above the first row and below the last one. With a single row, only the top gap is
     * added, because the two checks are exclusive.
     */
    public static final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;

        public SpacingItemDecoration(Context context) {
            spacing = DensityUtils.dp2px(context, 14.0F);
        }

        @Override
        public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // getChildLayoutPosition can return NO_POSITION (-1) for a view being removed. That
            // value matches neither branch, so the view gets no spacing.
            int position = parent.getChildLayoutPosition(view);
            if (position == 0) {
                outRect.top = spacing;
            } else if (parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = spacing;
            }
        }
    }

    /**
     * Keeps the selected row index and its own click listener field. RelationItemClickListener
     * writes selectedPosition and reads listener directly.
     */
    static final class RelationAdapter extends MenuAdapter<RecyclerView.ViewHolder> {
        int selectedPosition = 0;
        protected MenuItemClickListener listener;

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RelationViewHolder holder = new RelationViewHolder(parent.getContext());
            // Every holder gets a listener bound to this adapter, so taps reach the adapter
            // whichever row the holder currently shows.
            holder.listener = new RelationItemClickListener(this);
            return holder;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            RelationViewHolder holder = (RelationViewHolder) viewHolder;
            MenuItem item = menuItems.get(position);
            holder.relation = item;
            // Hidden items are made INVISIBLE, not GONE, so they keep their 45dp slot and the row
            // positions stay aligned with the title array.
            if (item != null && item.isVisible()) {
                holder.itemView.setVisibility(View.VISIBLE);
                holder.itemView.setEnabled(item.isEnabled());
                // textId is applied first and text second, so a non-empty text wins. For example,
                // a positive textId with an empty text ends with the TextView GONE, even though a
                // resource was set.
                int textRes = item.textId;
                if (textRes <= 0) {
                    holder.textView.setVisibility(View.GONE);
                } else {
                    holder.textView.setVisibility(View.VISIBLE);
                    holder.textView.setText(textRes);
                }
                CharSequence title = item.text;
                if (TextUtils.isEmpty(title)) {
                    holder.textView.setVisibility(View.GONE);
                } else {
                    holder.textView.setVisibility(View.VISIBLE);
                    holder.textView.setText(title);
                }
            } else {
                holder.itemView.setVisibility(View.INVISIBLE);
            }

            // Selection is applied even to invisible rows. The selected state picks the pink color
            // from RelationViewHolder's ColorStateList.
            boolean selected = position == selectedPosition;
            holder.textView.setSelected(selected);
        }

        public RelationAdapter(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        @Override
        public final void setMenuItemClickListener(MenuItemClickListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Builds its row in code: a 45dp-high horizontal LinearLayout with a pressed-state background
     * and one centered single-line TextView.
     */
    public static final class RelationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView;
        RelationClickListener listener;
        MenuItem relation;

        public RelationViewHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout parent = (LinearLayout) this.itemView;
            // setBackground exists only from API 16 (JELLY_BEAN). Older versions use
            // setBackgroundDrawable with an identical drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                StateListDrawable drawable = new StateListDrawable();
                drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.argb(16, 0, 0, 0)));
                // The empty state set matches any state, so it must come after the pressed entry;
                // placed first, it would always win.
                drawable.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
                parent.setBackground(drawable);
            } else {
                StateListDrawable drawable = new StateListDrawable();
                drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.argb(16, 0, 0, 0)));
                drawable.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
                parent.setBackgroundDrawable(drawable);
            }
            parent.setOrientation(LinearLayout.HORIZONTAL);
            int height = DensityUtils.dp2px(context, 45.0F);
            parent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            parent.setGravity(Gravity.CENTER);
            parent.setOnClickListener(this);
            textView = new TextView(context);
            textView.setSingleLine(true);
            textView.setMaxLines(1);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            // ColorStateList uses the first state set that matches, so a selected row stays pink
            // even while pressed. The empty set is the gray fallback.
            int[][] states = new int[][]{new int[]{android.R.attr.state_selected}, new int[]{android.R.attr.state_pressed}, new int[]{}};
            int[] colors = new int[]{0xffff4f72, 0xff505050, 0xff808080};
            ColorStateList colorStateList = new ColorStateList(states, colors);
            textView.setTextColor(colorStateList);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            parent.addView(textView, params);
        }

        @Override
        public final void onClick(View view) {
            RelationClickListener listener = this.listener;
            if (listener != null) {
                listener.onRelationSelected(this);
            }
        }

        public interface RelationClickListener {
            void onRelationSelected(RelationViewHolder viewHolder);
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both onAttach overloads capture the host in the same way, so the listener is set
        // whichever one the platform calls.
        if (activity instanceof DialogInterface.OnDismissListener) {
            dismissListener = (DialogInterface.OnDismissListener) activity;
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DialogInterface.OnDismissListener) {
            dismissListener = (DialogInterface.OnDismissListener) context;
        }
    }

    @Override
    public final void onDetach() {
        // The listener is cleared before detaching, so a later dismissal does not call into the
        // departing host.
        dismissListener = null;
        super.onDetach();
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // The super call runs first; after it, the host receives the same dialog.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
