/*
 * Brings up the IM SDK and AV controller on the session's existing ODLogin and moves its CS
 * channel onto an IM-based listener, retrying silently before telling the caller. run() loops on
 * tryChange(), which reads session.login. The two share the attempts counter and the start time of
 * the first try. Each outcome is posted to the main looper, so onLoginSuccess or onLoginFailed
 * runs on the main thread. Only ODLoginException is handled; any other throwable leaves run()
 * without a callback.
 */
package com.tencent.od.core.impl;

import android.os.Handler;
import android.os.Looper;

import com.tencent.od.app.newloginprocess.core.cschannel.CSChannel;
import com.tencent.od.app.newloginprocess.core.cschannel.CSChannelListener;
import com.tencent.od.app.newloginprocess.core.cschannel.ImChannelListener;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.app.newloginprocess.kernel.login.ODLogin;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.ODCore;
import com.tencent.od.core.report.ErrorReporter;

public final class ChangeToImsdkRunnable implements Runnable {
    final ODCore.LoginCallback callback;
    final LoginSession session;
    /**
     * Counts tries made by this instance; it sets the timeout and caps retries at three. It is
     * never reset, so running the same instance again continues from the count already reached.
     */
    int attempts;

    public ChangeToImsdkRunnable(LoginSession session, ODCore.LoginCallback callback) {
        this.session = session;
        this.callback = callback;
        this.attempts = 0;
    }

    @Override
    public final void run() {
        // Taken once, so the 24 second limit in tryChange covers all tries together, not each one.
        long startTime = System.nanoTime();
        // Retry silently while tryChange() asks for another try.
        while (this.tryChange(startTime));
    }

    private boolean tryChange(long startTime) {
        boolean retry = false;
        this.attempts += 1;
        Handler handler = new Handler(Looper.getMainLooper());
        try {
            ODLogin login = this.session.login;
            // The timeout grows with each try: 4000 ms on the first, 8000 on the second, 12000 on
            // the third.
            login.timeoutMillis = this.attempts * 4000;
            // When listenStatus is already true, IM and AV count as running, and the try goes
            // straight to posting success.
            if (!login.listenStatus) {
                login.initIMSDK();
                login.listenStatus = true;
                try {
                    login.loginIM(login.userId, login.token);
                } catch (ODLogin.ODLoginException e) {
                    login.listenStatus = false;
                    throw e;
                }
                try {
                    login.avController = login.initAVController(login.userId);
                } catch (ODLogin.ODLoginException e) {
                    // If AV setup fails, IM is logged out again so that the next try starts from a
                    // clean state. Should that logout fail too, its wrapped error is thrown
                    // instead of the AV error.
                    try {
                        login.logoutIM();
                    } catch (ODLogin.ODLoginException logoutError) {
                        login.listenStatus = false;
                        throw new ODLogin.ODLoginException("\u521d\u59cb\u5316AVSDK\u51fa\u9519\u65f6\u5c1d\u8bd5\u767b\u51faIMSDK\u53c8\u51fa\u9519.", logoutError);
                    }
                    login.listenStatus = false;
                    throw e;
                }
                if (login.csChannel != null) {
                    // Switch the existing CS channel over to the IM-based listener.
                    ODCSChannel odChannel = login.csChannel;
                    CSChannelListener listener = new ImChannelListener();
                    CSChannel channel = odChannel.csChannel;
                    // The swap happens under channel.lock. The old listener is stopped and loses
                    // the receiver before the new listener, its sender and the receiver are
                    // installed.
                    synchronized (channel.lock) {
                        channel.listener.stop();
                        if (channel.receiver != null) {
                            channel.listener.unregister(channel.receiver);
                        }
                        channel.listener = listener;
                        channel.sender = listener.createSender();
                        if (channel.receiver != null) {
                            channel.listener.register(channel.receiver);
                        }
                    }
                }
                login.registerStatusListener();
            }
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    ChangeToImsdkRunnable.this.callback.onLoginSuccess();
                }
            });
        } catch (final ODLogin.ODLoginException e) {
            ODLog.logDebugWithThrowable("ODCore", "changeToImsdkOnce\u5931\u8d25", e);
            ODLog.logEnterRoomTime("changeToImsdkOnce\u5931\u8d25");
            ErrorReporter.report(e);
            // Retries only while less than 24 s (24000000000 ns) has passed since run() began and
            // fewer than three tries were made. For example, a third failure leaves attempts at 3
            // and ends the loop, and so does a first try that fails after 25 s.
            if (System.nanoTime() - startTime < 24000000000L && this.attempts < 3) {
                retry = true;
            } else {
                ODLog.logDebugWithThrowable("ODCore", "changeToImsdk\u5931\u8d25\u9759\u9ed8\u91cd\u8bd5\u4e86" + this.attempts + "\u6b21.", e);
                ErrorReporter.report(new ODLogin.ODLoginException("changeToImsdk\u9759\u9ed8\u91cd\u8bd5\u4e86" + this.attempts + "\u6b21\u540e\u5931\u8d25\u544a\u77e5\u7528\u6237."));
                handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        ChangeToImsdkRunnable.this.callback.onLoginFailed(e);
                    }
                });
            }
        }
        return retry;
    }

}
