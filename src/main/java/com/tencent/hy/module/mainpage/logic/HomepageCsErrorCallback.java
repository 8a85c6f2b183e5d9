package com.tencent.hy.module.mainpage.logic;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.SendErrorCallback;

/** A CS home page request that could not be sent is retried as a failed one, with code -2. */
final class HomepageCsErrorCallback implements SendErrorCallback {
    final HomepageUpdateErrorCallback retry;

    HomepageCsErrorCallback(HomepageUpdateTask task, long startTs, Integer attempt, Boolean useWns) {
        this.retry = new HomepageUpdateErrorCallback(task, attempt, useWns, startTs);
    }

    @Override
    public void onError(String message) {
        Logger2.error("HomepageService", "updateHomePage send error " + message);
        retry.onError(-2);
    }
}
