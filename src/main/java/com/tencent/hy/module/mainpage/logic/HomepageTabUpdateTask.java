/*
 * Builds a GetTabRcmdReq from the tab id, the start offset and the updater's last-update value for
 * that tab, sends it under CMD through a pooled A2AuthWnsTask, and routes the reply to
 * updater.handleUpdateTabRecommend; WNS errors are logged and then go to the base task's retry.
 */
package com.tencent.hy.module.mainpage.logic;

import android.os.Handler;
import android.os.SystemClock;

import com.tencent.homepage.homepage;
import com.tencent.hy.common.utils.HandlerUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.A2AuthWnsTask;
import com.tencent.hy.kernel.cs.wns.ErrorListener;
import com.tencent.hy.kernel.cs.wns.WnsResponseListener;

/**
 * Requests one page of a tab's recommend over WNS (key: the tab id, value: the start offset, 0
 * for a refresh); the answer goes to the updater, and a failure is retried.
 */
final class HomepageTabUpdateTask extends HandlerUtils.RetryTask<Integer, Integer> {
    static final String CMD = "huayang.commproxy.noauth.0x1234_0x3";
    final HomepageUpdater updater;

    HomepageTabUpdateTask(HomepageUpdater updater, Handler handler) {
        super(handler);
        this.updater = updater;
    }

    @Override
    public void execute(Integer tabId, Integer start) {
        // Taken before sending so that the reply handler gets the request's start time on the
        // uptime clock, which does not jump when the wall clock is changed.
        final long startTs = SystemClock.uptimeMillis();
        homepage.GetTabRcmdReq request = new homepage.GetTabRcmdReq();
        request.uint32_tab_id.set(tabId);
        request.uint32_start.set(start);
        // The last-update value is read per tab from the updater at send time, so each page
        // request carries that tab's current value.
        request.uint64_last_update.set(updater.getLastUpdate(tabId));
        A2AuthWnsTask task = A2AuthWnsTask.obtain();
        task.cmd = CMD;
        task.errorListener = new ErrorListener() {
            @Override
            public void onError(int code) {
                Logger2.error("HomepageService", "updateTabRecommend onError " + code);
                retry();
            }
        };
        task.listener = new WnsResponseListener() {
            @Override
            public void onResponse(String cmd, byte[] data) {
                updater.handleUpdateTabRecommend(data, startTs, true);
            }
        };
        task.sendMessage(request);
    }
}
