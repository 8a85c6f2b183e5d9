package com.tencent.od.base.widget.menu;

/**
 * Something that holds menu items by their item id.
 */
public interface MenuContainer {
    void addMenuItem(MenuItem2 menuItem);

    MenuItem2 getMenuItem(int itemId);
}
