package com.tencent.hy.module.mainpage.logic;

/** The home page's action bar, which the pages hide while scrolling down and show again. */
public interface ActionBarListener {
    void onActionBarToggle(boolean hide, int tabId);

    int getCurrentTabId();

    boolean isActionBarHidden();
}
