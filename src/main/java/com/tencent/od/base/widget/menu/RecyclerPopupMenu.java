/*
 * Popup menu whose content is a vertical RecyclerView of menu rows. The constructor builds the
 * list and the adapter through the overridable createRecyclerView and createAdapter, and routes
 * row clicks through MenuItemClickHandler. It also makes the popup focusable and installs the list
 * as contentView, so the inherited show can be called directly. Items are added and fetched
 * through the adapter. A click goes from the holder to the adapter's listener, then
 * MenuItemClickHandler, then the public menuItemClickListener, which decides whether the menu
 * closes.
 */
package com.tencent.od.base.widget.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * PopupMenu
 *
 */
public class RecyclerPopupMenu extends BasePopupMenu implements MenuContainer {

    private static final String TAG = "RecyclerPopupMenu";
    private RecyclerView recyclerView;
    public BaseMenuAdapter adapter;
    ItemCheckCallback itemCheckCallback;
    OnPopupDismissListener dismissCallback;
    public MenuItemClickListener menuItemClickListener;
    public View anchorView;
    public RecyclerPopupMenu(final Context context, View anchor) {
        super(context);
        // Both factory methods run while this constructor runs, before any subclass field
        // initializers, so overrides must not rely on subclass fields.
        recyclerView = createRecyclerView(context);
        adapter = createAdapter();
        adapter.setMenuItemClickListener(new MenuItemClickHandler());
        recyclerView.setAdapter(adapter);
        anchorView = anchor;

        // Focus is forced on before the window exists; show reads it when it first builds the
        // PopupWindow.
        if (!focusable) {
            focusable = true;
            if (popupWindow != null) {
                popupWindow.setFocusable(focusable);
                if (popupWindow.isShowing()) {
                    popupWindow.update();
                }
            }
        }
        // the content view may only be set once, before the popup exists
        if (popupWindow != null || contentView != null) {
            throw new IllegalStateException("can not setContentView duplicate");
        }
        contentView = recyclerView;
        dismissCallback = new PopupDismissHandler();
    }

    public RecyclerView createRecyclerView(Context context) {
        // Overscroll is off, and a vertical linear layout with wrap-content height lets the popup
        // size itself to its rows.
        NoDelayRecyclerView recyclerView = new NoDelayRecyclerView(context);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        return recyclerView;
    }

    public BaseMenuAdapter createAdapter() {
        return new MenuAdapter() {
            private MenuItemClickListener clickListener;

            @Override
            public MenuAdapter.MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                MenuAdapter.MenuViewHolder holder = new MenuAdapter.MenuViewHolder(parent.getContext());
                holder.clickListener = new MenuAdapter.MenuViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(MenuAdapter.MenuViewHolder holder) {
                        final MenuItem menuItem = holder.menuItem;
                        final MenuItemClickListener listener = clickListener;
                        // A null listener, or a holder not yet bound to an item, makes the click a
                        // no-op.
                        if (menuItem != null && listener != null) {
                            listener.onMenuItemClick(menuItem);
                        }
                    }
                };
                return holder;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
                MenuAdapter.MenuViewHolder holder = (MenuAdapter.MenuViewHolder) viewHolder;
                // initialize menu data
                final MenuItem menuItem = (MenuItem) menuItems.get(position);
                holder.menuItem = menuItem;

                // Hidden rows use INVISIBLE, so they keep their 50dp slot. Each branch sets
                // visibility both ways because holders are recycled across items.
                if (menuItem == null || !menuItem.isVisible()) {
                    holder.itemView.setVisibility(View.INVISIBLE);
                } else {

                    holder.itemView.setVisibility(View.VISIBLE);

                    // disable menu if it is disabled
                    holder.itemView.setEnabled(menuItem.isEnabled());

                    // menu icon
                    if (menuItem.iconId <= 0) {
                        holder.iconView.setVisibility(View.GONE);
                    } else {
                        holder.iconView.setVisibility(View.VISIBLE);
                        holder.iconView.setImageResource(menuItem.iconId);
                    }

                    // menu text
                    int titleResId = menuItem.textId;
                    if (titleResId <= 0) {
                        holder.titleView.setVisibility(View.GONE);
                    } else {
                        holder.titleView.setVisibility(View.VISIBLE);
                        holder.titleView.setText(titleResId);
                    }

                    // The literal text is applied after textId and decides the title's final
                    // state: an item with a textId but empty text ends up with its title hidden,
                    // and non-empty text replaces the resource string.
                    CharSequence title = menuItem.text;
                    if (TextUtils.isEmpty(title)) {
                        holder.titleView.setVisibility(View.GONE);
                    } else {
                        holder.titleView.setVisibility(View.VISIBLE);
                        holder.titleView.setText(title);
                    }

                }
            }

            @Override
            public void setMenuItemClickListener(MenuItemClickListener listener) {
                clickListener = listener;
            }
        };
    }

    @Override
    public void addMenuItem(MenuItem menuItem) {
        adapter.addMenuItem(menuItem);
    }

    @Override
    public MenuItem getMenuItem(int index) {
        return adapter.getMenuItem(index);
    }

    @Override
    public int getPopupWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Reserves a gap of the drawable's intrinsic height above every row except the first, then
     * draws the divider centred in that gap.
     */
    public static final class DividerItemDecoration extends RecyclerView.ItemDecoration {

        private Drawable divider;
        private int dividerHeight;

        public DividerItemDecoration(Drawable drawable) {
            divider = drawable;
            dividerHeight = divider.getIntrinsicHeight();
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView rv, RecyclerView.State state) {
            final int position = rv.getChildLayoutPosition(view);
            if (position != 0) {
                outRect.top = dividerHeight;
            }
        }

        @Override
        public void onDrawOver(Canvas canvas, RecyclerView rv, RecyclerView.State state) {
            // The divider keeps its intrinsic width and is centred within the padded area: width
            // 300, paddings 10 and 10 and a divider 200 wide give left 10 + (300 - 20 - 200) / 2 =
            // 50 and right 250.
            int left = rv.getPaddingLeft() + (rv.getWidth() - rv.getPaddingRight() - rv.getPaddingLeft() - divider.getIntrinsicWidth()) / 2;
            int right = left + divider.getIntrinsicWidth();
            int childCount = rv.getChildCount();
            for (int i = 1; i < childCount; i++) {
                View childA = rv.getChildAt(i - 1);
                View childB = rv.getChildAt(i);

                RecyclerView.LayoutParams lpA = (RecyclerView.LayoutParams) childA.getLayoutParams();
                RecyclerView.LayoutParams lpB = (RecyclerView.LayoutParams) childB.getLayoutParams();

                int top = childA.getBottom() + lpA.bottomMargin;
                int bottom = childB.getTop() - lpB.topMargin;

                // Nothing is drawn where two rows leave no gap or the divider has no width.
                if (bottom > top && right > left) {
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(canvas);
                }
            }
        }

    }


    public static final class NoDelayRecyclerView extends RecyclerView {
        public NoDelayRecyclerView(Context context) {
            super(context);
        }

        public NoDelayRecyclerView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public NoDelayRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }


        /**
         * Returning false makes touched rows show their pressed state at once, instead of after
         * the tap delay that scrolling containers normally apply.
         */
        @Override
        public boolean shouldDelayChildPressedState() {
            return false;
        }


    }

    /**
     * On close, a checkable item callback triggers a full rebind of the rows, and the event is
     * then passed on to dismissCallback.
     */
    public final class PopupDismissHandler implements OnPopupDismissListener {
        @Override
        public void onDismiss(BasePopupMenu menu) {
            final ItemCheckCallback callback = itemCheckCallback;
            if (callback != null && callback.isCheckable()) {
                adapter.notifyDataSetChanged();
            }

            final OnPopupDismissListener listener = dismissCallback;
            // The constructor installs this handler itself as dismissCallback, so the identity
            // check stops it from calling itself without end; any other listener stored there is
            // forwarded to.
            if (listener != null && listener != this) {
                listener.onDismiss(menu);
            }
        }
    }

    public final class MenuItemClickHandler implements MenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            Log.w(TAG, "onMenuItemClick : " + item);
            MenuItemClickListener menuItemClickListener = RecyclerPopupMenu.this.menuItemClickListener;
            // The menu closes unless the client listener exists and returns true; the click is
            // reported as handled either way.
            if (menuItemClickListener == null || !menuItemClickListener.onMenuItemClick(item)) {
                dismiss();
            }
            return true;
        }
    }

}
