/*
 * Forwards the WNS reply data, with the request's start timestamp, to the task's updater, as
 * HomepageResponseCallback does for CS; the command name is ignored.
 */
package com.tencent.hy.module.mainpage.logic;

import com.tencent.hy.kernel.cs.wns.WnsResponseListener;

/** The home page's recommend, answered over WNS. */
final class HomepageWnsListener implements WnsResponseListener {
    final HomepageUpdateTask task;
    final long startTs;

    HomepageWnsListener(HomepageUpdateTask task, long startTs) {
        this.task = task;
        this.startTs = startTs;
    }

    @Override
    public void onResponse(String cmd, byte[] data) {
        task.updater.handleUpdateHomePageRecommend(data, startTs, true);
    }
}
