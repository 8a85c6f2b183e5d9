package com.tencent.hy.module.mainpage.feed;

import java.util.List;

/** Receives the home page's tab list; result 0 on success. */
public interface HomepageTabListener {
    void onTabsLoaded(List<TabInfo> tabs, long lastUpdate, int result, String message);

    /** One tab of the home page: its id and its title. */
    final class TabInfo {
        public final int id;
        public final String title;

        public TabInfo(int id, String title) {
            this.id = id;
            this.title = title;
        }
    }
}
