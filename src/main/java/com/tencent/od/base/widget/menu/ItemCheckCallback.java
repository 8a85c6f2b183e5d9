package com.tencent.od.base.widget.menu;

/**
 * Says whether a popup's items show a checked state, which is redrawn when the popup closes.
 */
public interface ItemCheckCallback {
    boolean isCheckable();
}
