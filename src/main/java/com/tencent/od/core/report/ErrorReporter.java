package com.tencent.od.core.report;

import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Reports an error that the app caught and goes on from: it is logged and handed to the crash
 * report service as a caught exception.
 */
public final class ErrorReporter {
    private static final String TAG = "ODCore|ErrorReporter";

    public static void report(Throwable error) {
        if (error == null) {
            return;
        }
        Log.e(TAG, "reported error", error);
        CrashReport.postCatchedException(error);
    }

    private ErrorReporter() {
    }
}
