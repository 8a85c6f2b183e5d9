// Stand-in for the QQ Open SDK's operation reporter (closed SDK), under the short name its caller
// uses: writes each record to the Android log; nothing is uploaded.
package com.tencent.open.b;

import android.util.Log;

public final class d {
    private static final d INSTANCE = new d();

    public static d a() {
        return INSTANCE;
    }

    /** result is "0" for success, "1" for failure. */
    public static void a(String openId, String appId, String action, String type, String platform, String result) {
        Log.d("openSDK_LOG.report", action + " appid=" + appId + " type=" + type + " platform=" + platform + " result=" + result);
    }
}
