/*
 * Runs one home page recommend request per execute call, as the retry task the updater posts. It
 * asks for data newer than tab 0's stored timestamp. It attaches callbacks that carry the start
 * time, and for failures also the attempt and transport, so they can report timing and queue a
 * retry.
 */
package com.tencent.hy.module.mainpage.logic;

import android.os.Handler;
import android.os.SystemClock;

import com.tencent.homepage.homepage;
import com.tencent.hy.common.utils.HandlerUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.CsRequest;
import com.tencent.hy.kernel.cs.wns.A2AuthWnsTask;

final class HomepageUpdateTask extends HandlerUtils.RetryTask<Integer, Boolean> {
    final HomepageUpdater updater;

    HomepageUpdateTask(HomepageUpdater updater, Handler handler) {
        super(handler);
        this.updater = updater;
    }

    @Override
    public final void execute(Integer attempt, Boolean useWns) {
        // Taken from uptimeMillis so the callbacks can subtract it to get the elapsed time,
        // unaffected by changes to the wall clock.
        long startTs = SystemClock.uptimeMillis();
        homepage.HomePageRcmdReq request = new homepage.HomePageRcmdReq();
        // Tab 0 is the home page; getLastUpdate gives 0 if no response for it has been stored yet.
        request.uint64_last_update.set(this.updater.getLastUpdate(0));
        Logger2.info("HomepageService", String.format("updateHomePage lastUpdate=%d", new Object[]{Long.valueOf(request.uint64_last_update.get())}));
        A2AuthWnsTask wnsTask;
        // useWns picks the transport: true goes over WNS with the command string, false over a CS
        // request (cmd 20480, subCmd 2); attempt is the attempt number carried into the error
        // callbacks.
        if (useWns.booleanValue()) {
            wnsTask = A2AuthWnsTask.obtain();
            wnsTask.cmd = "huayang.commproxy.noauth.0x1234_0x2";
            wnsTask.errorListener = new HomepageUpdateErrorCallback(this, attempt, useWns, startTs);
            wnsTask.listener = new HomepageWnsListener(this, startTs);
            wnsTask.sendMessage(request).recycle();
        } else {
            CsRequest csRequest = new CsRequest();
            csRequest.cmd = 20480;
            csRequest.subCmd = 2;
            csRequest.responseCallback = new HomepageResponseCallback(this, startTs);
            // The timeout and error callbacks receive attempt and useWns, as the WNS error
            // callback does, while the response callback only needs the start time.
            csRequest.timeoutCallback = new HomepageTimeoutCallback(this, startTs, attempt, useWns);
            csRequest.errorCallback = new HomepageCsErrorCallback(this, startTs, attempt, useWns);
            csRequest.withMessage(request);
        }
    }
}
