/*
 * Performs a full login for a LoginSession. A CGI request first yields the user id and token.
 * Without AV, a CGI-based CS channel is then built; with AV, IM login, the AV controller and an
 * IM-based CS channel are set up in turn. run() loops on attempt(), and each try builds a fresh
 * ODLogin that is published as session.login only on success. Step durations are turned into a
 * report and a log line, and a profile request may be sent. Success, failure and queued
 * Refreshables are posted to the main looper, and failures retry silently up to three tries within
 * 24 seconds.
 */
package com.tencent.od.core.impl;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.google.protobuf.nano.MessageNano;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.jungle.love.proto.nano.PayloadHolder;
import com.tencent.jungle.love.proto.nano.ProfileInfo;
import com.tencent.od.ODApplication;
import com.tencent.od.app.newloginprocess.core.cschannel.CSChannelCallback;
import com.tencent.od.app.newloginprocess.core.cschannel.CgiChannelListener;
import com.tencent.od.app.newloginprocess.core.cschannel.ImChannelListener;
import com.tencent.od.app.newloginprocess.core.login.CGILogin;
import com.tencent.od.app.newloginprocess.UserProfile;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.app.newloginprocess.kernel.login.ODCGILogin;
import com.tencent.od.app.newloginprocess.kernel.login.ODLogin;
import com.tencent.od.app.newloginprocess.kernel.login.ServerEnvironment;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.ODCore;
import com.tencent.od.core.ODLoginEvt;
import com.tencent.od.core.Refreshable;
import com.tencent.od.core.av.impl.AVController;
import com.tencent.od.core.report.ErrorReporter;
import com.tencent.od.kernel.KernelFacade;
import com.tencent.od.kernel.report.ReportBuilder;

import java.net.URL;
import java.util.Calendar;

public final class LoginRunnable implements Runnable {
    final ODCore.LoginCallback callback;
    final ServerEnvironment environment;
    final boolean withAv;
    final LoginSession session;
    /**
     * Counts tries made by this instance; it sets the timeout and caps retries at three. It is
     * never reset between runs.
     */
    int attempts;

    public LoginRunnable(LoginSession session, ServerEnvironment env, boolean withAv, ODCore.LoginCallback callback) {
        this.session = session;
        this.environment = env;
        this.withAv = withAv;
        this.callback = callback;
        this.attempts = 0;
    }

    @Override
    public final void run() {
        long startTime = System.nanoTime();
        // Retry silently while attempt() asks for another try.
        while (this.attempt(startTime));
    }

    private boolean attempt(long startTime) {
        this.attempts += 1;
        // A new ODLogin is built for every try, so a failed try never touches session.login. The
        // session's credentials must already be loaded.
        ODLogin login = new ODLogin(this.session.authId, this.session.authKey, this.session.authType, this.session.appId);
        ServerEnvironment env = this.environment;
        login.environment = env;
        // Both objects get the same environment, so the CGI request and the channels target the
        // same servers.
        login.cgiLogin.environment = env;
        try {
            boolean withAv = this.withAv;
            // The timeout grows with each try: 4000 ms, then 8000, then 12000.
            login.timeoutMillis = this.attempts * 4000;
            login.cgiLogin.refresh = false;
            long cgiStart = System.nanoTime();
            try {
                CGILogin.LoginResult result = login.cgiLogin.requestLogin();
                login.userId = result.userId;
                login.token = result.token;
                login.accountId = result.accountId;
                login.refreshEnabled = result.refreshEnabled;
                login.connected = result.connected;
            } catch (ODCGILogin.ODCGILoginException e) {
                String message = e.getMessage();
                // The CGI exception is kept as the cause, along with its error code, so the catch
                // block below can read its login URL.
                ODLogin.ODLoginException loginException = new ODLogin.ODLoginException(message, e);
                loginException.setErrorCode(e.getErrorCode());
                throw loginException;
            }
            long cgiEnd = System.nanoTime();
            // Timestamp keys are 1 for CGI, 2 for IM login, 3 for AV init and 4 for the CS
            // channel, all in nanoseconds. The report and the log line below read exactly these
            // keys.
            login.timestamps.put(1, cgiEnd - cgiStart);
            // Without AV no IM SDK is started, and listenStatus stays false, which makes
            // ShutdownRunnable skip stopping AV and logging out of IM.
            if (!withAv) {
                login.listenStatus = false;
                long channelStart = System.nanoTime();
                try {
                    long uid = Long.parseLong(login.userId);
                    long appId = Long.parseLong(login.appId);
                    // userId and appId must be decimal numbers, and so must the environment's
                    // account type. A bad value raises NumberFormatException, which is wrapped
                    // like a channel failure.
                    login.csChannel = new ODCSChannel(login.identifier, appId, login, uid, login.tempSession, login.environment, new CgiChannelListener(login.environment.getAppIdInt(), Integer.parseInt(login.environment.getAccountType()), login.environment.getAppIdString(), uid, login.token));
                } catch (NumberFormatException e) {
                    String message = e.getMessage();
                    throw new ODLogin.ODLoginException(message, e);
                } catch (ODCSChannel.ODCSChannelException e) {
                    String message = e.getMessage();
                    throw new ODLogin.ODLoginException(message, e);
                }
                long channelEnd = System.nanoTime();
                login.timestamps.put(4, channelEnd - channelStart);
            } else {
                System.nanoTime();
                login.initIMSDK();
                login.listenStatus = true;
                System.nanoTime();
                long imStart = System.nanoTime();
                try {
                    login.loginIM(login.userId, login.token);
                } catch (ODLogin.ODLoginException e) {
                    // Cleared so that a failed IM login is not treated as a running IM session.
                    login.listenStatus = false;
                    throw e;
                }
                long imEnd = System.nanoTime();
                login.timestamps.put(2, imEnd - imStart);
                long avStart = System.nanoTime();
                try {
                    login.avController = login.initAVController(login.userId);
                } catch (ODLogin.ODLoginException e) {
                    // If AV setup fails, IM is logged out; if that logout also fails, its wrapped
                    // error is thrown instead of the AV error.
                    try {
                        login.logoutIM();
                    } catch (ODLogin.ODLoginException logoutError) {
                        throw new ODLogin.ODLoginException("\u521d\u59cb\u5316AVSDK\u51fa\u9519\u65f6\u5c1d\u8bd5\u767b\u51faIMSDK\u53c8\u51fa\u9519.", logoutError);
                    }
                    login.listenStatus = false;
                    throw e;
                }
                long avEnd = System.nanoTime();
                login.timestamps.put(3, avEnd - avStart);
                long channelStart = System.nanoTime();
                try {
                    long uid = Long.parseLong(login.userId);
                    long appId = Long.parseLong(login.appId);
                    login.csChannel = new ODCSChannel(login.identifier, appId, login, uid, login.tempSession, login.environment, new ImChannelListener());
                } catch (NumberFormatException e) {
                    // A channel failure unwinds in reverse order of setup: the AV controller is
                    // destroyed, IM is logged out, then listenStatus is cleared. The first unwind
                    // step that fails stops the unwind, and its wrapped error is thrown instead.
                    try {
                        login.avController.destroy();
                    } catch (AVController.AVControllerException destroyError) {
                        login.listenStatus = false;
                        throw new ODLogin.ODLoginException("\u521d\u59cb\u5316CS\u901a\u9053\u51fa\u9519\u65f6\u5c1d\u8bd5\u505c\u6b62AVSDK\u53c8\u51fa\u9519.", destroyError);
                    }
                    try {
                        login.logoutIM();
                    } catch (ODLogin.ODLoginException logoutError) {
                        login.listenStatus = false;
                        throw new ODLogin.ODLoginException("\u521d\u59cb\u5316AVSDK\u51fa\u9519\u65f6\u5c1d\u8bd5\u767b\u51faIMSDK\u53c8\u51fa\u9519.", logoutError);
                    }
                    login.listenStatus = false;
                    String message = e.getMessage();
                    throw new ODLogin.ODLoginException(message, e);
                } catch (ODCSChannel.ODCSChannelException e) {
                    try {
                        login.avController.destroy();
                    } catch (AVController.AVControllerException destroyError) {
                        login.listenStatus = false;
                        throw new ODLogin.ODLoginException("\u521d\u59cb\u5316CS\u901a\u9053\u51fa\u9519\u65f6\u5c1d\u8bd5\u505c\u6b62AVSDK\u53c8\u51fa\u9519.", destroyError);
                    }
                    try {
                        login.logoutIM();
                    } catch (ODLogin.ODLoginException logoutError) {
                        login.listenStatus = false;
                        throw new ODLogin.ODLoginException("\u521d\u59cb\u5316AVSDK\u51fa\u9519\u65f6\u5c1d\u8bd5\u767b\u51faIMSDK\u53c8\u51fa\u9519.", logoutError);
                    }
                    login.listenStatus = false;
                    String message = e.getMessage();
                    throw new ODLogin.ODLoginException(message, e);
                }
                long channelEnd = System.nanoTime();
                login.timestamps.put(4, channelEnd - channelStart);
            }
            login.registerStatusListener();
            // Setting this makes isNotConnected return false and lets ShutdownRunnable tear this
            // login down.
            login.loginInProgress = true;
            // The login is swapped in under the session's monitor, the lock its getters use. The
            // previous login's offline callback is carried over, so a listener set through
            // setListener survives a re-login.
            synchronized (this.session) {
                if (this.session.login != null) {
                    login.offlineCallback = this.session.login.offlineCallback;
                }
                this.session.login = login;
            }
            SparseArray<Long> costs = new SparseArray<>();
            for (int i = 0; i < login.timestamps.size(); i++) {
                costs.put(login.timestamps.keyAt(i), login.timestamps.valueAt(i));
            }
            ReportBuilder report = new ReportBuilder();
            report.setAction("loginTimeCost");
            // The report holds milliseconds: nanoseconds / 1E06, cast to int, which truncates. For
            // example, CGI at 350,400,000 ns gives 350 and the channel at 120,000,000 ns gives
            // 120, so without AV the total is 470. A step with no timestamp adds nothing.
            int total = 0;
            Long cgiCost = costs.get(1);
            if (cgiCost != null) {
                total = (int) (cgiCost.longValue() / 1E06);
                report.setInt1(total);
            }
            Long imCost = costs.get(2);
            if (imCost != null) {
                int cost = (int) (imCost.longValue() / 1E06);
                report.setInt2(cost);
                total += cost;
            }
            Long avCost = costs.get(3);
            if (avCost != null) {
                int cost = (int) (avCost.longValue() / 1E06);
                report.setInt3(cost);
                total += cost;
            }
            Long channelCost = costs.get(4);
            if (channelCost != null) {
                int cost = (int) (channelCost.longValue() / 1E06);
                report.data.int4 = cost;
                total = cost + total;
            }
            report.setTimeConsume(total);
            KernelFacade.report(report);
            StringBuilder message = new StringBuilder("loginOnce\u6210\u529f");
            // The log line shows seconds instead: 350,400,000 ns / 1E09 prints as 0.3504.
            StringBuilder details = new StringBuilder();
            Long elapsed = login.timestamps.get(1);
            if (elapsed != null) {
                details.append("CGI\u767b\u5f55\u8017\u65f6:").append(elapsed.longValue() / 1E09).append("\u79d2 ");
            }
            if ((elapsed = login.timestamps.get(2)) != null) {
                details.append("IMSDK\u767b\u5f55\u8017\u65f6:").append(elapsed.longValue() / 1E09).append("\u79d2 ");
            }
            if ((elapsed = login.timestamps.get(3)) != null) {
                details.append("AVSDK\u521d\u59cb\u5316\u8017\u65f6:").append(elapsed.longValue() / 1E09).append("\u79d2 ");
            }
            if ((elapsed = login.timestamps.get(4)) != null) {
                details.append("CS\u901a\u9053\u521d\u59cb\u5316\u8017\u65f6:").append(elapsed.longValue() / 1E09).append("\u79d2 ");
            }
            ODLog.logEnterRoomTime(message.append(details.toString()).toString());
            final boolean needInit;
            // needInit comes from refreshEnabled, copied from the CGI result, read through
            // session.login under its lock.
            synchronized (this.session) {
                needInit = this.session.login.refreshEnabled;
            }
            if (needInit) {
                String userId;
                synchronized (this.session) {
                    userId = this.session.login.userId;
                }
                UserProfile profile = this.session.userInfo;
                long uid = Long.parseLong(userId);
                PayloadHolder request = new PayloadHolder();
                ProfileInfo info = new ProfileInfo();
                info.nickname = profile.nickname;
                info.birthYear = Calendar.getInstance().get(Calendar.YEAR) - profile.age;
                info.gender = profile.gender;
                info.bloodType = profile.bloodType;
                info.country = profile.country;
                info.province = profile.province;
                info.city = profile.city;
                info.hometownCountry = profile.hometownCountry;
                info.hometownProvince = profile.hometownProvince;
                info.hometownCity = profile.hometownCity;
                info.birthYear = profile.birthYear;
                info.birthMonth = profile.birthMonth;
                info.birthDay = profile.birthDay;
                request.payload = info;
                // uid is set on the payload after it is attached. The request is serialized once
                // and sent as command 3004, and any resend reuses those same bytes.
                request.payload.uid = uid;
                ODCSChannel.sendRequestAsync(MessageNano.toByteArray(request), 3004, new CSChannelCallback() {
                    // Resends the request on failure, at most 10 times.
                    int count = 0;

                    @Override
                    public final void onSuccess(byte[] response, byte[] request, int cmd) {
                    }

                    @Override
                    public final void onError(byte[] response, byte[] request, int cmd, int errorCode, String errorMsg) {
                        if (this.count++ < 10) {
                            ODCSChannel.sendRequestAsync(request, cmd, this);
                        }
                    }

                    @Override
                    public final void onTimeout(byte[] request, int cmd) {
                        if (this.count++ < 10) {
                            ODCSChannel.sendRequestAsync(request, cmd, this);
                        }
                    }

                    @Override
                    public final void onSendFailed(byte[] request, int cmd) {
                        if (this.count++ < 10) {
                            ODCSChannel.sendRequestAsync(request, cmd, this);
                        }
                    }

                    @Override
                    public final void onDisconnected(byte[] request, int cmd) {
                        if (this.count++ < 10) {
                            ODCSChannel.sendRequestAsync(request, cmd, this);
                        }
                    }
                });
            }
            // All posts go through one main-looper Handler in order, so onLoginSuccess runs before
            // any queued refresh.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    // needInit is stored as crash-report user data just before the caller learns
                    // of success.
                    CrashReport.putUserData(ODApplication.getInstance().getApplicationContext(), "needInit", Boolean.toString(needInit));
                    LoginRunnable.this.callback.onLoginSuccess();
                }
            });
            // Queued Refreshables are drained under queueLock, the same lock enqueueCallback
            // takes. poll removes each entry, so it runs after this success and not again on a
            // later login.
            synchronized (this.session.queueLock) {
                while (this.session.pendingCallbacks.size() > 0) {
                    final Refreshable pending = this.session.pendingCallbacks.poll();
                    // An empty queue ends the drain.
                    if (pending == null) {
                        break;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            pending.refresh();
                        }
                    });
                }
            }
        } catch (ODLogin.ODLoginException e) {
            ODLog.logDebugWithThrowable("ODCore", "loginOnce\u5931\u8d25", e);
            ODLog.logEnterRoomTime("loginOnce\u5931\u8d25");
            ErrorReporter.report(e);
            // A CGI failure may carry the URL it requested; that URL is saved as crash-report user
            // data.
            if (e.getCause() instanceof ODCGILogin.ODCGILoginException) {
                URL loginURL = ((ODCGILogin.ODCGILoginException) e.getCause()).getLoginURL();
                if (loginURL != null) {
                    CrashReport.putUserData(ODApplication.getInstance().getApplicationContext(), "loginURL", loginURL.toString());
                }
            }
            // The retry rule matches ChangeToImsdkRunnable: less than 24 s since run() began and
            // fewer than three tries.
            if (System.nanoTime() - startTime < 24000000000L && this.attempts < 3) {
                return true;
            }
            ODLog.logDebugWithThrowable("ODCore", "login\u5931\u8d25\u9759\u9ed8\u91cd\u8bd5\u4e86" + this.attempts + "\u6b21.", e);
            ErrorReporter.report(new ODLogin.ODLoginException("\u767b\u5f55\u9759\u9ed8\u91cd\u8bd5\u4e86" + this.attempts + "\u6b21\u540e\u767b\u5f55\u5931\u8d25\u544a\u77e5\u7528\u6237."));
            e.getMessage();
            Handler handler = new Handler(Looper.getMainLooper());
            // On final failure the caller's onLoginFailed runs first, then a LOGIN_FAILED event is
            // posted. session.login keeps whatever it held before this run.
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    LoginRunnable.this.callback.onLoginFailed(e);
                    ODServices.postEvent(ODLoginEvt.EVENT_NAME, new ODLoginEvt.LoginEvent(ODLoginEvt.LoginEvtType.LOGIN_FAILED));
                }
            });
        }
        // false ends the loop after a success or a final failure.
        return false;
    }

}
