/*
 * Handles the reply to sendPayGiftRequest. The send_gift report is prepared from request values
 * before decoding but is sent only after the body decodes, so a malformed body sends no report and
 * posts nothing. A failure result posts a GiftSendResult carrying just the code: result 8 also
 * refetches the gift list, and 1005 shows a low-balance toast. Success fills the result from both
 * the request and the reply, updates the balance, the gift's store count and its free-gift
 * counter, then posts the result and GiftChangeEvent.
 */
package com.tencent.hy.module.room.gift;

import android.widget.Toast;

import com.tencent.huayang.R;
import com.tencent.hy.MainApplication;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.report.DataReporter;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.cs.wns.WnsResponseListener;
import com.tencent.hy.module.guardian.GuardianGiftManager;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.pbpaygiftsvr.pbpaygiftsvr;

final class GivePayResponseListener implements WnsResponseListener {

    final GiftService service;
    final long roomId;
    final long subRoomId;
    final long anchorUin;
    final long startMillis;
    final long giftId;
    /**
     * Always 101, the type sent in the request.
     */
    final int type;
    final int giftNum;
    final int comboCount;

    GivePayResponseListener(GiftService giftService, long roomId, long subRoomId, long uin, long startMillis, long giftId, int giftNum, int comboCount) {
        service = giftService;
        this.roomId = roomId;
        this.subRoomId = subRoomId;
        anchorUin = uin;
        this.startMillis = startMillis;
        this.giftId = giftId;
        type = 101;
        this.giftNum = giftNum;
        this.comboCount = comboCount;
    }

    @Override
    public final void onResponse(String cmd, byte[] body) {
        DataReporter.ActionBuilder builder = new DataReporter.ActionBuilder().setAction("send_gift").putLong("roomid", roomId).putLong("sub_room_id", subRoomId).putString("result", "0").putLong("anchor", anchorUin).putString("uin", String.valueOf(Account.getUin())).putLong("timestr", System.currentTimeMillis() - startMillis).putLong("res2", giftId).putInt("res3", GuardianGiftManager.getInstance().isGuardian(anchorUin) ? 1 : 0);
        pbpaygiftsvr.GivePayGiftRsp givePayGiftRsp = new pbpaygiftsvr.GivePayGiftRsp();
        try {
            givePayGiftRsp.mergeFrom(body);
            GiftSendResult sendResult = new GiftSendResult();
            int result = givePayGiftRsp.result.get();
            sendResult.result = result;
            builder.putString("res1", String.valueOf(result)).report();
            Logger2.errorIf(result != 0, "GiftService", "onPresentGift result = %d", Integer.valueOf(result));
            if (result != 0) {
                if (result == 8) {
                    // Room ids 0 and a null callback, so only the catalogue, RoomSession and the
                    // cached bytes are refreshed.
                    service.fetchGiftList(0, 0, null);
                } else if (result == 1005) {
                    Toast.makeText(MainApplication.getInstance(), MainApplication.getInstance().getResources().getString(R.string.error_result_balance_not_enough), Toast.LENGTH_SHORT).show();
                }
                NotificationCenter.getInstance().post(sendResult);
            } else {
                sendResult.giftNum = giftNum;
                sendResult.comboCount = comboCount;
                sendResult.giftType = type;
                sendResult.giftId = giftId;
                sendResult.uin = givePayGiftRsp.uin.get();
                sendResult.roomId = givePayGiftRsp.room_id.get();
                sendResult.subRoomId = givePayGiftRsp.sub_room_id.get();
                sendResult.balance = givePayGiftRsp.balance.get();
                service.balance = sendResult.balance;
                Logger2.verbose("GiftService", String.format("onPresentGift result = %d store_balance = %d", Integer.valueOf(result), Integer.valueOf(givePayGiftRsp.store_balance.get())));
                // The store count from the reply replaces any value set by the store query.
                service.storeBalances.put((int) giftId, givePayGiftRsp.store_balance.get());
                GiftService.FreeGiftStore freeGiftStore = service.freeGiftStore;
                int id = (int) giftId;
                // SparseIntArray.get returns 0 for a missing key, so the first send of an
                // untracked id stores 1; id 1 goes from 100 to 101.
                freeGiftStore.counts.put(id, freeGiftStore.counts.get(id) + 1);
                freeGiftStore.counts.get(id);
                // Both events are posted after balance and store counts are written, so handlers
                // read the new values.
                NotificationCenter.getInstance().post(sendResult);
                NotificationCenter.getInstance().post(new GiftService.GiftChangeEvent());
            }
        } catch (InvalidProtocolBufferMicroException e) {
            e.printStackTrace();
        }
    }
}
