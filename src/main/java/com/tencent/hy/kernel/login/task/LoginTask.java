/*
 * Base class for one login step: a subclass overrides run and reports its outcome to the
 * LoginCallback host through notifyComplete or notifyFailure.
 */
package com.tencent.hy.kernel.login.task;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.login.common.HexUtils;
import com.tencent.hy.kernel.login.common.LoginCallback;

public class LoginTask{

    protected LoginCallback host;

    /***创建LoginTask
     * @param host 登录回调*/
    public LoginTask(LoginCallback host) {
        // host is checked at construction; the null checks in the notify methods matter only if a
        // subclass later reassigns this protected field.
        HexUtils.requireNotNull(host);
        this.host = host;
    }

    /***启动执行task任务*/
    public void run() {
        // The base run always throws, so every concrete task must override it.
        throw new RuntimeException("YOU CANNT CALL THIS");
    }

    protected final void notifyComplete() {
        if(null != host) {
            host.onLoginSuccess();
        } else {
            Logger2.verbose("LOGIN_LOG", "host service null!");
        }
    }

    protected final void notifyFailure(String msg) {
        if(null != host) {
            host.onLoginError(msg);
        } else {
            Logger2.verbose("LOGIN_LOG", "host service null!");
        }
    }
}
