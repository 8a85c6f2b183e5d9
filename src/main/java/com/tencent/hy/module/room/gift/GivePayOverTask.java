/*
 * Sends a prepared GivePayOverReq through A2AuthWnsTask on every execute, reusing the same request
 * object so each retry carries identical combo data. It keeps the gift id, the per-send number and
 * the combo count for the fallback record in GivePayOverErrorListener, and the service for balance
 * updates.
 */
package com.tencent.hy.module.room.gift;

import android.os.Handler;

import com.tencent.hy.common.utils.HandlerUtils;
import com.tencent.hy.kernel.cs.wns.A2AuthWnsTask;
import com.tencent.pbpaygiftsvr.pbpaygiftsvr;

final class GivePayOverTask extends HandlerUtils.RetryTask {

    final GiftService service;
    final long giftId;
    final int giftNum;
    final int comboCount;
    final pbpaygiftsvr.GivePayOverReq req;

    GivePayOverTask(GiftService service, Handler handler, long giftId, int giftNum, int comboCount, pbpaygiftsvr.GivePayOverReq req) {
        super(handler);
        this.service = service;
        this.giftId = giftId;
        this.giftNum = giftNum;
        this.comboCount = comboCount;
        this.req = req;
    }

    @Override
    public final void execute() {
        A2AuthWnsTask wnsTask = A2AuthWnsTask.obtain();
        // Same platform flag as the paid gift request: 9 for plugin apps, otherwise 1.
        wnsTask.platform = GiftService.getPayFlagValue();
        wnsTask.cmd = "huayang.commproxy.noauth.0x4006_0x10";
        wnsTask.listener = new GivePayOverResponseListener(this);
        wnsTask.errorListener = new GivePayOverErrorListener(this);
        wnsTask.sendMessage(req).recycle();
    }
}
