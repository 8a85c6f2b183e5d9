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
            ODLogin login;
            synchronized (this.session) {
                login = this.session.login;
                if (login == null || !login.loginInProgress) {
                    return;
                }
                // loginInProgress is cleared first, so isNotConnected reports true and a
                // repeated run skips the teardown.
                login.loginInProgress = false;
            }
            // The teardown runs outside the session's lock: logoutIM waits for the main thread,
            // which reads the session. AV and IM are stopped only when listenStatus shows they
            // were started.
            login.closeChannel();
            if (login.listenStatus) {
                login.stopAVController();
                login.logoutIM();
                login.listenStatus = false;
            }
        } catch (ODLogin.ODLoginException e) {
            ErrorReporter.report(e);
        }
    }
}
