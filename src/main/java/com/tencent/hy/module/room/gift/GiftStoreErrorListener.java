/*
 * Handles a failed gift-store query. It always reports query_all_gift_amount_fail with the error
 * code, adds a pull_gift_amount timing report when a start time was stamped, and then calls
 * retry() on the owning GiftStoreTask.
 */
package com.tencent.hy.module.room.gift;

import android.os.SystemClock;

import com.tencent.hy.common.report.DataReporter;
import com.tencent.hy.common.report.ReportBuilder;
import com.tencent.hy.kernel.cs.wns.ErrorListener;

final class GiftStoreErrorListener implements ErrorListener {

    final GiftStoreTask task;
    final long startMillis;

    GiftStoreErrorListener(GiftStoreTask giftStoreTask, long startMillis) {
        task = giftStoreTask;
        this.startMillis = startMillis;
    }

    @Override
    public final void onError(int errorCode) {
        new ReportBuilder().setModule("GiftService").setAction("query_all_gift_amount_fail").putInt("res1", errorCode).putString("res2", "wns_error").report();
        // A startMillis of 0 means no start was stamped, so the timing report is skipped.
        if (startMillis != 0) {
            new DataReporter.ActionBuilder().setAction("pull_gift_amount").putString("result", String.valueOf(errorCode)).putString("timestr", String.valueOf(SystemClock.uptimeMillis() - startMillis)).putString("res1", "amount").report();
        }
        // Retries through the shared task instance, the same one that queryGiftStore throttles.
        task.retry();
    }
}
