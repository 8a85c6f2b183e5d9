/*
 * Forwards the CS reply body, with the request's start timestamp, to the updater of the task that
 * sent the request, passing the same true flag that HomepageWnsListener passes.
 */
package com.tencent.hy.module.mainpage.logic;

import com.tencent.hy.kernel.cs.ResponseCallback;

/** The home page's recommend, answered over the CS channel. */
final class HomepageResponseCallback implements ResponseCallback {
    final HomepageUpdateTask task;
    final long startTs;

    HomepageResponseCallback(HomepageUpdateTask task, long startTs) {
        this.task = task;
        this.startTs = startTs;
    }

    @Override
    public void onResponse(byte[] body) {
        task.updater.handleUpdateHomePageRecommend(body, startTs, true);
    }
}
