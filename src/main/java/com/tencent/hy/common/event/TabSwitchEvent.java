package com.tencent.hy.common.event;

/** Asks the main page to show the tab with this id. */
public final class TabSwitchEvent {
    public final int tabId;

    public TabSwitchEvent(int tabId) {
        this.tabId = tabId;
    }
}
