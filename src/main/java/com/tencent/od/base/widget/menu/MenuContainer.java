package com.tencent.od.base.widget.menu;

/**
 * Something that holds menu items by their item id.
 */
public interface MenuContainer {
    void addMenuItem(MenuItem menuItem);

    MenuItem getMenuItem(int itemId);
}
