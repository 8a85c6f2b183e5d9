/*
 * Default uncaught-exception handler that swallows a few recognized framework crashes and forwards
 * every other throwable to the handler that was the default when this class loaded. A throwable is
 * swallowed in three cases: an SQLiteException whose stack contains the WebView password database
 * class; a NullPointerException whose stack contains both the media-session legacy helper and
 * PhoneWindow; or a named plugin exception with a fixed message, on API 22 and up, from one
 * manufacturer. Every throwable is passed to v.a before that decision is applied.
 */
package com.tencent.od.debug;

import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.util.Log;

import com.tencent.bugly.proguard.v;
import com.tencent.od.core.report.ErrorReporter;

final public class AntiSystemCrashHandler {
    /**
     * Captured during class initialization, which happens before install replaces the default, so
     * forwarding reaches the prior handler and not this one.
     */
    private static final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

    public static final Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            boolean isTargetClass = false;
            if (e instanceof SQLiteException) {
                StackTraceElement[] elements = e.getStackTrace();
                for (StackTraceElement element : elements) {
                    String className = element.getClassName();
                    if (className.equals("com.android.org.chromium.android_webview.PasswordDatabase")) {
                        isTargetClass = true;
                        break;
                    }
                }
            }
            // Both classes must appear somewhere in the stack; either one alone is not enough and
            // the throwable is forwarded.
            if (e instanceof NullPointerException) {
                StackTraceElement[] elements = e.getStackTrace();
                boolean isMediaSessionLegacy = false;
                boolean isPhoneWindow = false;
                for (StackTraceElement element : elements) {
                    String className = element.getClassName();
                    if (className.equals("android.media.session.MediaSessionLegacyHelper")) {
                        isMediaSessionLegacy = true;
                    }
                    if (className.equals("com.android.internal.policy.impl.PhoneWindow")) {
                        isPhoneWindow = true;
                    }
                }
                if (isMediaSessionLegacy && isPhoneWindow) {
                    isTargetClass = true;
                }
            }
            // This case is also sent to ErrorReporter before being swallowed.
            if (e.getClass().getName().equals("com.sixgod.pluginsdk.exception.SixGodException")
                    && e.getMessage().equals("Start Container Activity failed!")
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
                ErrorReporter.report(e);
                isTargetClass = true;
            }

            String errorStr = "捕获到异常,isTargetClass==" + isTargetClass;
            String tag = "AntiSystemCrash";
            if (errorStr == null) {
                errorStr = "null";
            }
            if (com.tencent.bugly.b.a) {
                Log.e(tag, errorStr, e);
            }
            v.a("E", tag, e);

            // When no prior handler existed, non-target throwables also end here.
            if (!isTargetClass && previousHandler != null) {
                previousHandler.uncaughtException(t, e);
            }
        }
    };

    public static void install() {
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }
}
