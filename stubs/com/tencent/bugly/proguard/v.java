// Stand-in for the Bugly SDK's internal logger, under the short name its callers use: writes a
// throwable to the Android log at the given level.
package com.tencent.bugly.proguard;

import android.util.Log;

public final class v {
    public static void a(String level, String tag, Throwable throwable) {
        Log.println("E".equals(level) ? Log.ERROR : Log.WARN, tag, Log.getStackTraceString(throwable));
    }
}
