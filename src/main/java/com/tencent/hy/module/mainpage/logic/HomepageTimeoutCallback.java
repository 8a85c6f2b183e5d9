package com.tencent.hy.module.mainpage.logic;

import com.tencent.hy.kernel.cs.TimeoutCallback;

/** A CS home page request that timed out is retried as a failed one, with code -1. */
final class HomepageTimeoutCallback implements TimeoutCallback {
    final HomepageUpdateErrorCallback retry;

    HomepageTimeoutCallback(HomepageUpdateTask task, long startTs, Integer attempt, Boolean useWns) {
        this.retry = new HomepageUpdateErrorCallback(task, attempt, useWns, startTs);
    }

    @Override
    public void onTimeout() {
        retry.onError(-1);
    }
}
