/*
 * Refreshes the cached maximum-uin boundary from the server once the stored interval has passed,
 * then reports completion at once without waiting for the reply. MaxNumberTaskListener stores the
 * reply under "login.max.number", which TicketExchangeTask reads.
 */
package com.tencent.hy.kernel.login.task;

import com.tencent.hy.common.prefs.PreferenceStore;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.WnsFarUnreachedListener;
import com.tencent.hy.kernel.cs.wns.WnsRequest;
import com.tencent.hy.kernel.login.common.HexUtils;
import com.tencent.hy.kernel.login.common.LoginCallback;

public final class MaxNumberTask extends LoginTask{

    @SuppressWarnings("unused")
    private final String		configName = "ilive.uid.account32.auth.MaxQQNumberConfig";

    /***创建MaxNumberTask
     * @param host 登录回调*/
    public MaxNumberTask(LoginCallback host) {
        super(host);
    }
    @Override
    public final void run() {
        Logger2.verbose("LOGIN_LOG", "执行> uin最大号段检查");
        
        long defaultV = 0l;
        long last = PreferenceStore.getLong("login.max.number.update.time", 0L);
        long interval = PreferenceStore.getLong("login.max.number.update.interval", defaultV);
        // The interval is stored in seconds and the timestamps in milliseconds. With nothing
        // stored, both are 0 and any run fetches. Example: last fetch 1000 ms ago with interval
        // 3600 gives 1000 > 3600000, false, so no fetch.
        if(System.currentTimeMillis() - last > interval * 1000) {
            Logger2.verbose("LOGIN_LOG", "异步拉取最大号段任务开始");
            // The request body is two zero bytes.
            byte[] cmdContent = new byte[2]; //请求内容

            WnsRequest wnsRequest = new WnsRequest();
            wnsRequest.cmd = "ilive.uid.account32.auth.MaxQQNumberConfig";
            WnsFarUnreachedListener errorCallback = new WnsFarUnreachedListener() {
                
                @Override
                public void onError(String cmd, byte[] rsp) {
                    // Errors are only logged; the login flow has already been told to continue.
                    Logger2.error("LOGIN_LOG", "send cmd error:" + cmd +"  rsp:" +HexUtils.bytesToHexString(rsp)); 
                }
            };
            wnsRequest.errorListener = errorCallback;
            wnsRequest.responseListener = new MaxNumberTaskListener(this);
            wnsRequest.send(cmdContent);
        }
        //不等待拉取结果，直接继续登录流程
        notifyComplete();
    }

}
