/*
 * Handles a failed WNS home page request. While the shared retry task has attempts left, it queues
 * that task again with the next attempt number and the same transport; otherwise it reports the
 * failure along with its elapsed time.
 */
package com.tencent.hy.module.mainpage.logic;

import android.os.SystemClock;

import com.tencent.hy.common.report.DataReporter.ActionBuilder;
import com.tencent.hy.common.utils.HandlerUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.ErrorListener;

final class HomepageUpdateErrorCallback implements ErrorListener {
    final HomepageUpdateTask task;
    final Integer attempt;
    final Boolean useWns;
    final long startTs;

    HomepageUpdateErrorCallback(HomepageUpdateTask task, Integer attempt, Boolean useWns, long startTs) {
        this.task = task;
        this.attempt = attempt;
        this.useWns = useWns;
        this.startTs = startTs;
    }

    @Override
    public final void onError(int code) {
        boolean retried = false;
        Logger2.error("HomepageService", "updateHomePage onError " + code);
        HandlerUtils.RetryTask<Integer, Boolean> updateTask = this.task.updater.updateTask;
        Integer nextAttempt = Integer.valueOf(this.attempt.intValue() + 1);
        Boolean wns = this.useWns;
        // schedule another attempt while the retry limit is not exceeded
        if (updateTask.attempts <= updateTask.maxRetries) {
            updateTask.pendingKey = nextAttempt;
            updateTask.pendingValue = wns;
            // The delay is raised to at least minDelay. Any earlier post is removed first, so only
            // one retry waits on the handler.
            updateTask.delay = Math.max(updateTask.minDelay, updateTask.delay);
            updateTask.handler.removeCallbacks(updateTask);
            updateTask.handler.postDelayed(updateTask, updateTask.delay);
            retried = true;
        }
        if (!retried) {
            // Sent only once retries are used up. timestr is the milliseconds since the request
            // started, res3 is the attempt that failed, and res4 is 1 for WNS and 0 otherwise.
            new ActionBuilder().setAction("load_homepage").putString("timestr", String.valueOf(SystemClock.uptimeMillis() - this.startTs)).putString("result", "2").putString("res1", "0").putString("res2", String.valueOf(code)).putString("res3", String.valueOf(this.attempt)).putString("res4", this.useWns.booleanValue() ? "1" : "0").enableDebug().report();
        }
    }
}
