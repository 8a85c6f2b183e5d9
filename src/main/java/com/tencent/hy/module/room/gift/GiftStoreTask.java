/*
 * Sends one gift-store query for the current account uin and attaches reply and error listeners
 * that hold this task, so both can call retry() on it. The uptime stamp taken before sending lets
 * both listeners report elapsed time. GiftService keeps one instance of this task and throttles it
 * in queryGiftStore.
 */
package com.tencent.hy.module.room.gift;

import android.os.Handler;
import android.os.SystemClock;

import com.tencent.hy.common.utils.HandlerUtils;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.cs.wns.A2AuthWnsTask;
import com.tencent.pbpaygiftsvr.pbpaygiftsvr;

/**
 * 从服务器查询各礼物的库存数量
 */
final class GiftStoreTask extends HandlerUtils.RetryTask {

    final GiftService service;

    GiftStoreTask(GiftService giftService, Handler handler) {
        super(handler);
        service = giftService;
    }

    @Override
    public final void execute() {
        pbpaygiftsvr.GetGiftStoreReq req = new pbpaygiftsvr.GetGiftStoreReq();
        req.uid.set(Account.getUin());
        long before = SystemClock.uptimeMillis();
        A2AuthWnsTask task = A2AuthWnsTask.obtain();
        task.cmd = "huayang.commproxy.noauth.0x4006_0x50";
        task.listener = new GiftStoreResponseListener(this, before);
        task.errorListener = new GiftStoreErrorListener(this, before);
        task.message = null;
        task.sendMessage(req);
    }
}
