// Stand-in for the Bugly SDK's BuglyLog (closed SDK): writes to the Android log.
package com.tencent.bugly.crashreport;

import android.util.Log;

public final class BuglyLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
