// Stand-in for the Bugly crash-report SDK's CrashReport (closed SDK, no registry serves it): keeps
// the user id and user data in memory and writes caught exceptions to the Android log; nothing is
// uploaded.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import com.tencent.bugly.crashreport.inner.InnerAPI;

import java.util.HashMap;
import java.util.Map;

public final class CrashReport {
    private static final String TAG = "CrashReport";
    private static final Map<String, String> userData = new HashMap<>();
    private static String userId;
    private static boolean enabled;

    public static class UserStrategy {
        private String appChannel;

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        InnerAPI.context = context.getApplicationContext();
        enabled = true;
        Log.i(TAG, "init " + appId + " channel " + (strategy == null ? null : strategy.appChannel));
    }

    public static void startCrashReport() {
        enabled = true;
    }

    public static void closeCrashReport() {
        enabled = false;
    }

    public static synchronized void setUserId(String id) {
        userId = id;
    }

    public static synchronized void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    public static synchronized void postCatchedException(Throwable throwable) {
        if (enabled) {
            Log.w(TAG, "user " + userId + " " + userData, throwable);
        }
    }

    /** Throws, as the SDK's crash test does, so that the crash handling can be tried. */
    public static void testJavaCrash() {
        throw new RuntimeException("test crash");
    }
}
