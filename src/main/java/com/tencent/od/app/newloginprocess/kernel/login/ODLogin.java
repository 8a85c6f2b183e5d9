/*
 * Drives one account's session: it gets a token from the login CGI, logs the IM SDK in and out,
 * starts the AV controller, and on a forced offline tears down the channel and AV controller. The
 * blocking steps hand work to the main looper or a new thread and wait on a CountDownLatch. For
 * that reason, loginIM and logoutIM refuse the main thread, and initIMSDK would block forever
 * there. Shared state sits in public fields such as csChannel, avController, token and
 * loginInProgress, which the forced-offline handler and refreshToken read. IM SDK initialization
 * is guarded by a static flag shared by all instances.
 */
package com.tencent.od.app.newloginprocess.kernel.login;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.tencent.TIMCallBack;
import com.tencent.TIMLogLevel;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.tencent.TIMUserStatusListener;
import com.tencent.od.app.fragment.vipseats.SeatPresenterFactory;
import com.tencent.od.app.newloginprocess.core.LoginSession;
import com.tencent.od.app.newloginprocess.core.login.ErrorCodeException;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.common.ODCore;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.av.impl.AVController;

import java.util.concurrent.CountDownLatch;

import org.apache.http.annotation.GuardedBy;

public class ODLogin implements LoginSession {
    /**
     * Set by the first initIMSDK call and reset only if that call is interrupted; it is read and
     * written under the class lock.
     */
    @GuardedBy("ODLogin.class")
    private static boolean initialized = false;
    private static String TAG = "ODLogin";
    public String accountId;
    public volatile AVController avController;
    public ODCGILogin cgiLogin;
    public volatile ODCSChannel csChannel;
    public ServerEnvironment environment = ServerEnvironment.PUBLIC;
    public String identifier;
    public String appId;
    public OfflineCallback offlineCallback;
    public boolean refreshEnabled;
    public String token;
    public String tempSession;
    /**
     * Applies to the IM SDK login and logout waits; by default, after 15000 ms the pending call is
     * failed with code 1002.
     */
    public long timeoutMillis = 15000;
    public boolean connected;
    public boolean listenStatus = false;
    public final SparseArray<Long> timestamps = new SparseArray<Long>();
    public String userId;
    /**
     * Gates refreshToken and the forced-offline teardown; that handler clears it before closing
     * anything.
     */
    public boolean loginInProgress = false;

    public interface OfflineCallback {
        void onOffline();
    }

    public static final class ODLoginException extends ErrorCodeException {
        public ODLoginException(String detailMessage) {
            super(detailMessage);
        }

        public final void setErrorCode(int errCode) {
            this.errCode = errCode;
        }

        public ODLoginException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }
    }

    /**
     * Records the first IM SDK outcome and releases the waiting thread. The finished flag turns
     * later calls into no-ops, for example the timeout firing after a real reply.
     */
    final class LoginCallback implements TIMCallBack {
        int errorCode;
        String errorMessage;
        boolean finished = false;
        CountDownLatch latch;
        boolean success = false;

        public LoginCallback(CountDownLatch latch) {
            this.latch = latch;
        }

        @Override
        public final void onError(int code, String errorMessage) {
            ODLog.d(ODLogin.TAG, "imsdk login onError called=" + this.finished + " code=" + code + " info=" + errorMessage);
            if (!this.finished) {
                this.finished = true;
                this.success = false;
                this.errorCode = code;
                this.errorMessage = errorMessage;
                this.latch.countDown();
            }
        }

        @Override
        public final void onSuccess() {
            ODLog.d(ODLogin.TAG, "imsdk login onSuccess. called=" + this.finished);
            if (!this.finished) {
                this.finished = true;
                this.success = true;
                this.latch.countDown();
            }
        }
    }

    /**
     * The CGI client is built from the same values, so requestLogin later sends identifier as
     * authId and sig as authKey.
     */
    private ODLogin(String identifier, String sig, int sigType, String appId, byte b) {
        this.identifier = identifier;
        this.appId = appId;
        this.tempSession = null;
        this.cgiLogin = new ODCGILogin(identifier, sig, sigType, appId);
    }

    public ODLogin(String identifier, String sig, int sigType, String appId) {
        this(identifier, sig, sigType, appId, (byte) 0);
    }

    /**
     * Does nothing unless listenStatus was set beforehand; otherwise it replaces the SDK's user
     * status listener.
     */
    public final void registerStatusListener() {
        if (this.listenStatus) {
            TIMManager.getInstance().setUserStatusListener(new TIMUserStatusListener() {
                @Override
                public final void onForceOffline() {
                    SeatPresenterFactory presenter = SeatPresenterFactory.getInstance();
                    if (presenter != null) {
                        presenter.release();
                    }
                    if (ODLogin.this.offlineCallback != null) {
                        ODLogin.this.offlineCallback.onOffline();
                    }
                    // Teardown runs on a new thread, and only while a login is marked in progress.
                    new Thread(new Runnable() {
                        @Override
                        public final void run() {
                            try {
                                if (ODLogin.this.loginInProgress) {
                                    ODLogin.this.loginInProgress = false;
                                    try {
                                        ODLogin.this.closeChannel();
                                    } finally {
                                        if (ODLogin.this.avController != null) {
                                            ODLogin.this.stopAVController();
                                        }
                                    }
                                }
                            } catch (ODLoginException e) {
                            }
                        }
                    }).start();
                }

                @Override
                public final void onUserSigExpired() {
                }
            });
        }
    }

    @Override
    public final boolean refreshToken() {
        boolean result = false;
        if (this.loginInProgress) {
            // The flag stays set on the CGI client, so every later requestLogin also asks for a
            // refresh.
            this.cgiLogin.refresh = true;
            try {
                this.token = this.cgiLogin.requestLogin().token;
                // On a CGI failure, the old token is kept and false is returned.
                result = true;
            } catch (ODCGILogin.ODCGILoginException e) {
            }
        }
        return result;
    }

    @Override
    public final String getToken() {
        return this.token;
    }

    public final void closeChannel() throws ODLoginException {
        // A channel must have been set by an earlier login; otherwise this throws instead of
        // disconnecting.
        if (this.csChannel == null) {
            throw new ODLoginException("尚无ODCSChannel,可能没有登录成功过.");
        }
        this.csChannel.csChannel.disconnect();
    }

    public final void stopAVController() throws ODLoginException {
        try {
            this.avController.destroy();
        } catch (AVController.AVControllerException e) {
            String message = e.getMessage();
            throw new ODLoginException(message, e);
        }
    }

    public final int loginIM(String identifier, final String userSig) throws ODLoginException {
        final TIMUser user = new TIMUser();
        user.setIdentifier(identifier);
        user.setAccountType(this.environment.getAccountType());
        user.setAppIdAt3rd(this.environment.getAppIdString());
        final int appIdInt = this.environment.getAppIdInt();
        final CountDownLatch latch = new CountDownLatch(1);
        final LoginCallback callback = new LoginCallback(latch);
        ODLog.d(TAG, "preLogin");
        // The check runs before anything is posted, so a main-thread call fails fast instead of
        // blocking on a latch that only the main looper could release.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new IllegalStateException("loginIMSDK不能在主线程调用");
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public final void run() {
                ODLog.d(ODLogin.TAG, "start login");
                TIMManager.getInstance().login(appIdInt, user, userSig, callback);
                // The timeout is scheduled only after login is called on the main looper. If the
                // SDK answers first, the later onError(1002) is ignored because finished is
                // already set.
                handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        callback.onError(1002, "IMSDK回调超时.");
                    }
                }, ODLogin.this.timeoutMillis);
            }
        });
        try {
            latch.await();
            if (callback.success) {
                // On success, errorCode is never written, so this returns 0.
                return callback.errorCode;
            }
            ODLoginException loginException = new ODLoginException("登录IMSDK失败.ErrorCode:" + callback.errorCode + " ErrorMessage:" + callback.errorMessage);
            loginException.setErrorCode(callback.errorCode);
            throw loginException;
        } catch (InterruptedException e) {
            throw new ODLoginException("InterruptedException", e);
        }
    }

    public final void logoutIM() throws ODLoginException {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new IllegalStateException("logoutIMSDK不能在主线程调用");
        }
        final CountDownLatch latch = new CountDownLatch(1);
        final LoginCallback callback = new LoginCallback(latch);
        Handler imHandler = new Handler(Looper.getMainLooper());
        imHandler.post(new Runnable() {
            @Override
            public final void run() {
                TIMManager.getInstance().logout(callback);
            }
        });
        // Here the timeout is queued right after the logout post instead of from inside it; either
        // way, the first of the two outcomes wins.
        imHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                callback.onError(1002, "IMSDK回调超时.");
            }
        }, this.timeoutMillis);
        try {
            latch.await();
            if (!callback.success) {
                // Unlike loginIM, the failure's error code is not copied onto the exception.
                throw new ODLoginException("登出IMSDK失败.ErrorCode:" + callback.errorCode + " ErrorMessage:" + callback.errorMessage);
            }
        } catch (InterruptedException e) {
            throw new ODLoginException("InterruptedException", e);
        }
    }

    public final AVController initAVController(final String identifier) throws ODLoginException {
        final int appIdInt = this.environment.getAppIdInt();
        final String accountType = this.environment.getAccountType();
        final String appIdString = this.environment.getAppIdString();
        AVController avController = null;
        try {
            avController = AVController.create();
            final AVController created = avController;
            // errors[1] stays set unless the start thread runs to completion
            final AVController.AVControllerException[] errors = new AVController.AVControllerException[]{null, new AVController.AVControllerException("avController.start()线程没有执行完毕.")};
            final CountDownLatch startLatch = new CountDownLatch(1);
            // The worker stores a start failure in errors[0] and counts down in finally. The latch
            // makes those writes visible to this thread once await returns.
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        created.start(appIdInt, accountType, appIdString, identifier);
                    } catch (AVController.AVControllerException e) {
                        errors[0] = e;
                    } finally {
                        errors[1] = null;
                        startLatch.countDown();
                    }
                }
            }).start();
            try {
                startLatch.await();
                if (errors[1] != null) {
                    AVController.AVControllerException e = errors[1];
                    String message = e.getMessage();
                    throw new ODLoginException("初始化AVSDK失败.原因:" + message, e);
                } else if (errors[0] == null) {
                    return created;
                } else {
                    AVController.AVControllerException avce = errors[0];
                    String message = avce.getMessage();
                    throw new ODLoginException("初始化AVSDK失败.原因:" + message, avce);
                }
            } catch (InterruptedException e) {
                throw new ODLoginException("InterruptedException", e);
            }
        } catch (AVController.AVControllerException e) {
            String message = e.getMessage();
            throw new ODLoginException("初始化AVSDK失败.原因:" + message, e);
        }
    }

    public final void initIMSDK() throws ODLoginException {
        // Only the first call goes on; later calls return at once, even while the first is still
        // waiting for the main looper.
        synchronized (ODLogin.class) {
            if (initialized) {
                return;
            }
            initialized = true;
        }
        Handler imInitHandler = new Handler(Looper.getMainLooper());
        final CountDownLatch latch = new CountDownLatch(1);
        // These configuration steps run on the main looper in this order, with logging switched
        // off before init. Since await blocks the caller until this runs, the caller must not be
        // the main thread.
        imInitHandler.post(new Runnable() {
            @Override
            public final void run() {
                TIMManager.getInstance().disableCrashReport();
                TIMManager.getInstance().initLogSettings(false, "/");
                TIMManager.getInstance().setLogLevel(TIMLogLevel.OFF);
                TIMManager.getInstance().init(ODCore.getInstance().context);
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            // Clearing the flag lets a later call retry after an interrupted wait.
            synchronized (ODLogin.class) {
                initialized = false;
                throw new ODLoginException("初始化IMSDK失败", e);
            }
        }
    }
}
