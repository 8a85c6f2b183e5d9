package com.tencent.od.core.impl;

import com.tencent.od.app.newloginprocess.kernel.login.ODLogin;
import com.tencent.od.core.report.ErrorReporter;

/**
 * Stops the current login in reverse order of setup. It does nothing when there is no login or
 * loginInProgress is already false.
 */
public final class ShutdownRunnable implements Runnable {
    final LoginSession session;

    public ShutdownRunnable(LoginSession session) {
        this.session = session;
    }

    @Override
    public final void run() {
        try {
            synchronized (this) {
                if (this.session.login != null) {
                    ODLogin login = this.session.login;
                    if (login.loginInProgress) {
                        // loginInProgress is cleared first, so isNotConnected reports true and a
                        // repeated run skips the teardown. AV and IM are stopped only when
                        // listenStatus shows they were started.
                        login.loginInProgress = false;
                        login.closeChannel();
                        if (login.listenStatus) {
                            login.stopAVController();
                            login.logoutIM();
                            login.listenStatus = false;
                        }
                    }
                }
            }
        } catch (ODLogin.ODLoginException e) {
            ErrorReporter.report(e);
        }
    }
}
