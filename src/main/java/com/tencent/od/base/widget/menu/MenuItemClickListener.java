package com.tencent.od.base.widget.menu;

/**
 * Hears a click on a menu item. Returning true keeps the popup open.
 */
public interface MenuItemClickListener {
    boolean onMenuItemClick(MenuItem item);
}
