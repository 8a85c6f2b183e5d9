package com.tencent.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.wns.auth.AuthManager;
import com.tencent.wns.config.ConfigManager;

import java.util.List;

/**
 * Process-wide access to the application context for the WNS client and service. The application
 * (or the WNS service when its process starts first) hands itself in through {@link #init}.
 */
public final class AppContextProvider {

    private static volatile Application application;
    private static volatile boolean initialized;

    /** Readies what the WNS service's accounts need once per process. */
    public interface Initializer {
        void initialize();
    }

    private static final Initializer INITIALIZER = new Initializer() {
        @Override
        public void initialize() {
            if (!initialized) {
                initialized = true;
                getConfigService();
                AuthManager.ensureLoaded();
            }
        }
    };

    private AppContextProvider() {
    }

    public static void init(Application app) {
        application = app;
    }

    /** The first call loads the service's configuration and its stored client accounts. */
    public static Initializer getInitializer() {
        return INITIALIZER;
    }

    /** The WNS configuration, loaded from its file on first use. */
    public static ConfigManager getConfigService() {
        return ConfigManager.getInstance();
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static Context getAppContext() {
        return application;
    }

    public static Context getApplicationContext() {
        return application == null ? null : application.getApplicationContext();
    }

    public static Object getSystemService(String name) {
        return application.getSystemService(name);
    }

    public static PowerManager getPowerManager() {
        return (PowerManager) getSystemService(Context.POWER_SERVICE);
    }

    public static Looper getMainLooper() {
        return application.getMainLooper();
    }

    public static String getPackageName() {
        return application.getPackageName();
    }

    public static Resources getResources() {
        return application.getResources();
    }

    public static ComponentName startService(Intent intent) {
        return application.startService(intent);
    }

    public static boolean stopService(Intent intent) {
        return application.stopService(intent);
    }

    public static boolean bindService(Intent intent, ServiceConnection conn) {
        return application.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    public static void unbindService(ServiceConnection conn) {
        application.unbindService(conn);
    }

    public static void sendBroadcast(Intent intent) {
        application.sendBroadcast(intent);
    }

    /** Hands the intent to the receivers registered inside this process. */
    public static boolean dispatchIntent(Intent intent) {
        return LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
    }

    public static boolean isDebuggable() {
        return (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** True when no process of this app runs in the foreground. */
    public static boolean isBackground() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procs = am == null ? null : am.getRunningAppProcesses();
        if (procs != null) {
            for (ActivityManager.RunningAppProcessInfo info : procs) {
                if (info.uid == Process.myUid()
                        && info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Asks the system to restart the device; refused without the reboot permission. */
    public static void rebootDevice() {
        try {
            getPowerManager().reboot(null);
        } catch (Exception e) {
            android.util.Log.w("AppContextProvider", "reboot refused", e);
        }
    }
}
