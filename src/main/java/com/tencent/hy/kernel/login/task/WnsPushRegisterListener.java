package com.tencent.hy.kernel.login.task;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.wns.ipc.IpcCallback;
import com.tencent.wns.ipc.IpcData;

/**
 * Takes the answer to the push registration (command 4) that WnsPushLoginListener sends. Whatever
 * it is, the push login task completes; a failure is only logged.
 */
final class WnsPushRegisterListener extends IpcCallback {
    final WnsPushLoginListener loginListener;

    WnsPushRegisterListener(WnsPushLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public final void onResult(IpcData.CallResult result) {
        if (result.getCode() != 0) {
            Logger2.verbose("LOGIN_LOG", "push register failed, code " + result.getCode());
        }
        this.loginListener.task.notifyComplete();
    }
}
