// Stand-in for the Beacon analytics SDK's event API (closed SDK), under the short name its caller
// uses: keeps the context, app key, user id and channel and writes each event with them to the
// Android log; nothing is uploaded.
package com.tencent.beacon.event;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class a_2 {
    private static final String TAG = "Beacon";
    private static Context context;
    private static String appKey;
    private static String userId;
    private static String channelId;

    /** Called before a(Context): nothing to prepare here. */
    public static void d() {
        Log.d(TAG, "prepare");
    }

    public static void a(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void b(String key) {
        appKey = key;
    }

    public static void setUserID(String uid) {
        userId = uid;
    }

    public static void setChannelID(String channel) {
        channelId = channel;
    }

    public static boolean a(String event) {
        return a(event, true, -1L, -1L, null, false);
    }

    public static boolean a(String event, boolean success, long elapse, long size, Map<String, String> params, boolean realTime) {
        Log.d(TAG, appKey + " " + channelId + " " + userId + " " + event + " success=" + success + " elapse=" + elapse + " " + params);
        return context != null;
    }
}
