package com.tencent.hy.module.mainpage.feed;

import com.tencent.hy.module.mainpage.widget.GeneralLayout;

import java.util.List;

/**
 * Receives a tab's recommend layouts: start 0 for a refresh, else the load-more offset; ret 0 on
 * success, 1 when only the dating block changed, 256 when there is no more data.
 */
public interface HomepageRecommendListener {
    void onRecommendData(int tabId, List<GeneralLayout.ViewLayoutData> layouts, long lastUpdate, int start,
                         int ret, String message, int fromDbOrNet, long requestUptimeMillis);
}
