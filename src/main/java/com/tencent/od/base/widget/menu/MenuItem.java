/*
 * Plain menu entry that holds an id, an icon resource, a text resource or literal text, and
 * optional extras. It also carries flag bits for enabled and visible, both of which start set.
 * Sorting uses the private order field, while equality uses id, icon, text id and text.
 */
package com.tencent.od.base.widget.menu;

import android.os.Bundle;

/**
 * 菜单对象
 */
public final class MenuItem implements Comparable {

    private int order;
    /**
     * Bit 0 means enabled and bit 1 means visible; the initial value 3 sets both.
     */
    private int flags = (1 << 0) | (1 << 1);
    public final int itemId;
    /**
     * The menu icon resource id
     */
    public int iconId;
    /**
     * The menu text resource id
     */
    public int textId;
    /**
     * The menu text
     */
    public CharSequence text;

    /**
     * The optional extras of menu
     */
    public Bundle extras;

    public MenuItem(int id, String title) {
        itemId = id;
        iconId = 0;
        text = title;
    }


    public boolean isEnabled() {
        return (flags & (1 << 0)) == (1 << 0);
    }

    public boolean isVisible() {
        return (flags & (1 << 1)) == (1 << 1);
    }

    @Override
    public int compareTo(Object another) {
        // Items compare in ascending order value, giving -1, 0 or 1; a MenuItem compares as
        // greater than anything that is not a MenuItem.
        if (!(another instanceof MenuItem)) {
            return 1;
        }
        final MenuItem that = (MenuItem) another;
        return this.order <= that.order ? (this.order < that.order ? -1 : 0) : 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MenuItem menuItem = (MenuItem) o;

        if (itemId != menuItem.itemId) return false;
        if (iconId != menuItem.iconId) return false;
        if (textId != menuItem.textId) return false;
        if (text != null ? !text.equals(menuItem.text) : menuItem.text != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashing on itemId alone agrees with equals, since equal items always share an itemId.
        return itemId;
    }

    @Override
    public String toString() {
        return "MenuItem{" +
                "mMenuItemId=" + itemId +
                ", mMenuIconId=" + iconId +
                ", mMenuTextId=" + textId +
                ", mMenuText='" + text + '\'' +
                '}';
    }
}
