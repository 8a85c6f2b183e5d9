/*
 * Static facade over the LoginSession plugin. It exposes identity values such as user id, app id,
 * auth id and key, and account id, along with connection state. It also starts login and logout.
 * Login and logout work is queued on the session's serialExecutor, so requests run one after
 * another in submission order. The state getters read the session each time and cache nothing.
 */
package com.tencent.od.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.od.app.newloginprocess.kernel.login.ODLogin;
import com.tencent.od.app.newloginprocess.kernel.login.ServerEnvironment;
import com.tencent.od.base.c.EnvironmentConfig;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.impl.LoginSession;
import com.tencent.od.core.impl.LoginRunnable;
import com.tencent.od.core.impl.ShutdownRunnable;

/*
 * 
 * 通用属性、登录设置、会话设置
 * 
 */
public final class ODCore {
    public static interface LoginCallback {
        void onLoginSuccess();

        void onLoginFailed(ODLogin.ODLoginException e);
    }

    /**
     * Long.parseLong throws NumberFormatException when the stored user id is null or not a decimal
     * number. getUidString returns the raw string instead.
     */
    public static long getUid() {
        return Long.parseLong(ODServices.getPlugin(LoginSession.class).getUserId());
    }

    public static String getAppId() {
        return ODServices.getPlugin(LoginSession.class).getAppId();
    }

    public static String getAuthId() {
        return ODServices.getPlugin(LoginSession.class).getAuthId();
    }

    public static String getAuthKey() {
        return ODServices.getPlugin(LoginSession.class).getAuthKey();
    }

    public static String getUidString() {
        return ODServices.getPlugin(LoginSession.class).getUserId();
    }

    /**
     * Same parsing as getUid, applied to the account id.
     */
    public static long getLongAccountId() {
        return Long.parseLong(ODServices.getPlugin(LoginSession.class).getAccountId());
    }

    public static boolean isNotConnected() {
        return ODServices.getPlugin(LoginSession.class).isNotConnected();
    }

    public static boolean isReady() {
        return ODServices.getPlugin(LoginSession.class).isLoggedIn();
    }

    public static void putExtras(Bundle extras) {
        ODServices.getPlugin(LoginSession.class).loadFromBundle(extras);
    }

    /**
     * When the session is not connected, a LoginRunnable is queued with the current server
     * environment and the createifnoexist flag. Otherwise onLoginSuccess is posted to the main
     * looper. In the already-connected case the callback therefore runs later on the main thread,
     * never inside this call.
     */
    public static void login(final LoginCallback callback, boolean createifnoexist) {
        ODLog.logEnterRoomTime("ODCore login");
        final LoginSession session = ODServices.getPlugin(LoginSession.class);
        if (session.isNotConnected()) {
            ServerEnvironment env = EnvironmentConfig.getServerEnvironment();
            session.serialExecutor.execute(new LoginRunnable(session, env, createifnoexist, callback));
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public final void run() {
                    callback.onLoginSuccess();
                }
            });

        }
    }

    /**
     * Does nothing when the session is already not connected. Otherwise the shutdown is queued
     * behind any pending login on the same serial executor.
     */
    public static void logout() {
        final LoginSession session = ODServices.getPlugin(LoginSession.class);
        if (!session.isNotConnected()) {
            ODLog.logEnterRoomTime("logout");
            session.serialExecutor.execute(new ShutdownRunnable(session));
        }
    }

    public static void addLoginListener(ODLogin.OfflineCallback l) {
        final LoginSession session = ODServices.getPlugin(LoginSession.class);
        session.setListener(l);
    }

    public static void clearSession() {
        final LoginSession session = ODServices.getPlugin(LoginSession.class);
        session.clearAuth();
    }

    /**
     * Writes the flag straight into the session's closed field.
     */
    public static void setAutoLogin(boolean al) {
        final LoginSession session = ODServices.getPlugin(LoginSession.class);
        session.closed = al;
    }

    public static com.tencent.od.core.av.AVManager getAvManager() {
        return ODServices.getPlugin(LoginSession.class).getAvController();
    }
}
