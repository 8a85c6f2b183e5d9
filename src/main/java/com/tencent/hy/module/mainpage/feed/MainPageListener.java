package com.tencent.hy.module.mainpage.feed;

import com.tencent.hy.module.mainpage.widget.GeneralLayout;

import java.util.List;

/** What a recommend page asks of the home page's data: load, load more, the cached layouts. */
public interface MainPageListener {
    /** Reloads the tab from its start. */
    void loadData(int tabId);

    /** Loads the tab's next page, after the layouts already loaded. */
    void loadMore(int tabId);

    /** Shows the tab's cached data at once, before the network answers. */
    void prepareTab(int tabId);

    List<GeneralLayout.ViewLayoutData> getCachedData(int tabId);
}
