/*
 * Sends each message to logcat and, when its level is high enough, to files through one lazily
 * built LogTracer shared by all callers. The named and short-alias methods all funnel into log
 * with a fixed level. The helper methods expose the tracer's time formatting, file writing and
 * file lookup.
 */
package com.tencent.wns.log;

import android.content.Context;
import android.util.Log;

import com.tencent.base.AppContextProvider;
import com.tencent.base.debug.LogTracer;

import java.io.File;

/**
 * The WNS service's log: each line goes to logcat and, from level {@link #fileLevel} up, to the
 * hourly files under {@link #getLogDir()}. Levels 1, 2, 4, 8 and 16 run from verbose to error.
 */
public final class WnsLog {

    /**
     * Volatile so that a change from any thread takes effect on the next log call; at the default
     * of 2, verbose lines (level 1) reach only logcat.
     */
    public static volatile int fileLevel = 2;
    private static LogTracer tracer;

    private WnsLog() {
    }

    public static File getLogDir() {
        Context ctx = AppContextProvider.getContext();
        // Falls back to the JVM temp directory when no app context is available yet.
        File base = ctx != null ? ctx.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        return new File(base, "wns/logs");
    }

    private static synchronized LogTracer tracer() {
        // Rebuilt whenever the directory differs, so a tracer made on the temp directory is
        // replaced once the context supplies its files dir.
        if (tracer == null || !tracer.getDir().equals(getLogDir())) {
            tracer = new LogTracer(getLogDir());
        }
        return tracer;
    }

    public static void log(int level, String tag, String msg, Throwable tr) {
        // Levels between the named ones round down: for example, 3 maps to DEBUG and 12 to WARN.
        int priority = level >= 16 ? Log.ERROR : level >= 8 ? Log.WARN : level >= 4 ? Log.INFO
                : level >= 2 ? Log.DEBUG : Log.VERBOSE;
        // String.valueOf turns a null msg into the text null; with a throwable, the stack trace
        // follows on a new line.
        Log.println(priority, tag, tr == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(tr));
        if (level >= fileLevel) {
            tracer().trace(level, tag, msg, tr);
        }
    }

    public static String formatTime(long time) {
        return LogTracer.formatTime(time);
    }

    public static boolean writeFile(File file, String text) {
        return LogTracer.write(file, text, false);
    }

    public static File getLogFile(long endTime, long span) {
        return tracer().getLogFile(endTime, span);
    }

    public static void verbose(String tag, String msg) { log(1, tag, msg, null); }

    public static void debug(String tag, String msg) { log(2, tag, msg, null); }

    public static void info(String tag, String msg) { log(4, tag, msg, null); }

    public static void info(String tag, String msg, Throwable tr) { log(4, tag, msg, tr); }

    public static void warn(String tag, String msg) { log(8, tag, msg, null); }

    public static void warn(String tag, String msg, Throwable tr) { log(8, tag, msg, tr); }

    public static void error(String tag, String msg) { log(16, tag, msg, null); }

    public static void error(String tag, String msg, Throwable tr) { log(16, tag, msg, tr); }

    public static void d(String tag, String msg) { log(2, tag, msg, null); }

    public static void i(String tag, String msg) { log(4, tag, msg, null); }

    public static void i(String tag, String msg, Throwable tr) { log(4, tag, msg, tr); }

    public static void w(String tag, String msg) { log(8, tag, msg, null); }

    public static void w(String tag, String msg, Throwable tr) { log(8, tag, msg, tr); }

    public static void e(String tag, String msg) { log(16, tag, msg, null); }

    public static void e(String tag, String msg, Throwable tr) { log(16, tag, msg, tr); }
}
