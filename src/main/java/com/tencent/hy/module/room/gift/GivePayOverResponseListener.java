/*
 * Applies a successful combo-close reply: on result 0 it stores the returned balance on the
 * service and posts a TBalanceEvent with uin and balance. A null body, a nonzero result or an
 * undecodable body changes nothing and does not retry.
 */
package com.tencent.hy.module.room.gift;

import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.WnsResponseListener;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.pbpaygiftsvr.pbpaygiftsvr;

final class GivePayOverResponseListener implements WnsResponseListener {

    final GivePayOverTask task;

    GivePayOverResponseListener(GivePayOverTask task) {
        this.task = task;
    }

    @Override
    public final void onResponse(String cmd, byte[] body) {
        if (body != null) {
            pbpaygiftsvr.GivePayOverRsp givePayOverRsp = new pbpaygiftsvr.GivePayOverRsp();
            try {
                givePayOverRsp.mergeFrom(body);
                if (givePayOverRsp.result.get() == 0) {
                    TBalanceEvent tBalanceEvent = new TBalanceEvent();
                    task.service.balance = givePayOverRsp.balance.get();
                    tBalanceEvent.uin = givePayOverRsp.uin.get();
                    tBalanceEvent.balance = givePayOverRsp.balance.get();
                    Logger2.info("GiftService", "presentGiftOver mLeftTBalance = %d", Integer.valueOf(task.service.balance));
                    NotificationCenter.getInstance().post(tBalanceEvent);
                }
            } catch (InvalidProtocolBufferMicroException e) {
                e.printStackTrace();
            }
        }
    }
}
