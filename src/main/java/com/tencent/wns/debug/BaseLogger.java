package com.tencent.wns.debug;

import android.content.SharedPreferences;
import android.util.Log;

import com.tencent.base.debug.LogTracer;
import com.tencent.wns.log.WnsLog;

import java.io.File;

/**
 * Base of the client-side loggers: logcat, plus the client's own hourly files (in "client" under
 * the WNS log directory) from the level that the preference "wns.log.level" gives (default 2).
 */
public class BaseLogger implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static BaseLogger instance;

    protected File traceConfig = new File(WnsLog.getLogDir(), "client");
    protected LogTracer tracer;
    protected volatile int fileLevel = 2;

    public void log(int level, String module, String message, Throwable ex) {
        int priority = level >= 16 ? Log.ERROR : level >= 8 ? Log.WARN : level >= 4 ? Log.INFO
                : level >= 2 ? Log.DEBUG : Log.VERBOSE;
        Log.println(priority, module, ex == null ? String.valueOf(message) : message + '\n' + Log.getStackTraceString(ex));
        if (tracer != null && level >= fileLevel) {
            tracer.trace(level, module, message, ex);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if (prefs != null && (key == null || "wns.log.level".equals(key))) {
            fileLevel = prefs.getInt("wns.log.level", 2);
        }
    }
}
