/*
 * Handles the reply to WnsPushLoginTask's push login call. On code 0 it sends a push-register call
 * (type 4) with the same uid and uid type, and WnsPushRegisterListener receives the result. On any
 * other code it completes the login task anyway, so a push login failure never fails the login.
 */
package com.tencent.hy.kernel.login.task;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.WnsClient;
import com.tencent.wns.ipc.IpcCallback;
import com.tencent.wns.ipc.IpcData;

final class WnsPushLoginListener extends IpcCallback.LoginResultCallback {
    final WnsPushLoginTask task;
    final String userId;
    final int uidType;

    WnsPushLoginListener(WnsPushLoginTask task, String userId, int uidType) {
        this.task = task;
        this.userId = userId;
        this.uidType = uidType;
    }

    @Override
    public final void onResult(IpcData.CallResult result) {
        Logger2.verbose("LOGIN_LOG", "登录wns push结果 " + result.getCode());

        // Code 0 is the only result treated as success.
        if (result.getCode() == 0) {
            WnsClient wnsClient = WnsClient.getInstance();

            WnsPushRegisterListener registerListener = new WnsPushRegisterListener(this);
            com.tencent.wns.client.WnsClient serviceClient = wnsClient.serviceClient;
            IpcData.PushRegisterArgs registerArgs = new IpcData.PushRegisterArgs();
            // The same id is used as both uid and account for registration.
            registerArgs.setUid(userId);
            registerArgs.setAccount(userId);
            registerArgs.prepare();
            registerArgs.setEnabled(true);
            registerArgs.setMode(1);
            registerArgs.setUidType(uidType);
            // 4: 注册push请求
            serviceClient.new PendingCall(4, registerArgs, registerListener).send();
        } else {
            Logger2.verbose("LOGIN_LOG", "登录push失败 code " + result.getCode());
            // The task is completed rather than failed, so login proceeds without push.
            this.task.notifyComplete();
        }
    }
}
