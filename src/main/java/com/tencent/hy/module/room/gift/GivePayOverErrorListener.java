/*
 * Handles a failed combo-close request. Each error calls retry() on the task. Only when retry()
 * returns false does it build a GiftRecord from the task's values and the current profile and pass
 * it to notifyShowGiftEvent, so the sender still sees their combo.
 */
package com.tencent.hy.module.room.gift;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.widget.combo.GiftRecord;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.kernel.cs.wns.ErrorListener;

final class GivePayOverErrorListener implements ErrorListener {

    final GivePayOverTask task;

    GivePayOverErrorListener(GivePayOverTask task) {
        this.task = task;
    }

    @Override
    public final void onError(int errorCode) {
        Logger2.info("GiftService", "presentGiftOver err:" + errorCode);
        if (!task.retry()) {
            GiftRecord giftRecord = new GiftRecord();
            giftRecord.giftId = task.giftId;
            // Fixed at 101, the same type the paid gift request sends.
            giftRecord.giftType = 101;
            // The task's giftNum is the sendNumber per combo step, so 10 per send over 3 combos
            // shows 30.
            giftRecord.giftNum = task.giftNum * task.comboCount;
            giftRecord.sendCount = task.comboCount;
            giftRecord.senderNickName = AccountManager.getInstance().userProfile.nickname;
            giftRecord.senderUin = AccountManager.getInstance().getUin();
            task.service.notifyShowGiftEvent(giftRecord);
        }
    }
}
