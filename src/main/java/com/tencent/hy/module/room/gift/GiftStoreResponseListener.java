/*
 * Turns a gift-store reply into per-gift counts on the owning service. Every decodable reply sends
 * the timing report. A nonzero result is reported and retried, while result 0 copies each store
 * entry into storeBalances and posts GiftChangeEvent so the panel refreshes.
 */
package com.tencent.hy.module.room.gift;

import android.os.SystemClock;

import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.report.DataReporter;
import com.tencent.hy.common.report.ReportBuilder;
import com.tencent.hy.kernel.cs.wns.WnsResponseListener;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.pbpaygiftsvr.pbpaygiftsvr;

final class GiftStoreResponseListener implements WnsResponseListener {

    final GiftStoreTask task;
    final long startMillis;

    GiftStoreResponseListener(GiftStoreTask giftStoreTask, long startMillis) {
        task = giftStoreTask;
        this.startMillis = startMillis;
    }

    /**
     * A parse failure is logged and the task is retried, with storeBalances left untouched.
     */
    @Override
    public final void onResponse(String cmd, byte[] body) {
        pbpaygiftsvr.GetGiftStoreRsp getGiftStoreRsp = new pbpaygiftsvr.GetGiftStoreRsp();
        try {
            getGiftStoreRsp.mergeFrom(body);
        } catch (InvalidProtocolBufferMicroException e) {
            e.printStackTrace();
            task.retry();
            return;
        }
        if (startMillis != 0) {
            new DataReporter.ActionBuilder().setAction("pull_gift_amount").putString("result", String.valueOf(getGiftStoreRsp.result.get())).putString("timestr", String.valueOf(SystemClock.uptimeMillis() - startMillis)).putString("res1", "amount").report();
        }
        if (getGiftStoreRsp.result.get() != 0) {
            new ReportBuilder().setModule("GiftService").setAction("query_all_gift_amount_fail").putString("res1", String.valueOf(getGiftStoreRsp.result.get())).report();
            task.retry();
            return;
        }
        // Entries overwrite existing ids, and ids missing from the reply keep their previous
        // counts. Example: stores {5: 3, 7: 0} set ids 5 and 7 and leave id 9 as it was.
        int size = getGiftStoreRsp.stores.size();
        for (int index = 0; index < size; index++) {
            pbpaygiftsvr.GiftStore giftStore = getGiftStoreRsp.stores.get(index);
            task.service.storeBalances.put(giftStore.gift_id.get(), giftStore.store.get());
        }
        NotificationCenter.getInstance().post(new GiftService.GiftChangeEvent());
    }
}
