// Stand-in for the Bugly SDK's InnerAPI (closed SDK): the application context that
// CrashReport.initCrashReport keeps.
package com.tencent.bugly.crashreport.inner;

import android.content.Context;

public final class InnerAPI {
    public static Context context;
}
