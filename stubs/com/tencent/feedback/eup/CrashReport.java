// Stand-in for the older Tencent crash-report SDK's CrashReport (com.tencent.feedback.eup, closed
// SDK): hands the user id to the Bugly stand-in, which keeps it.
package com.tencent.feedback.eup;

import android.content.Context;

public final class CrashReport {
    public static void setUserId(Context context, String userId) {
        com.tencent.bugly.crashreport.CrashReport.setUserId(userId);
    }
}
