// Stand-in for the QQ Open SDK's logger (closed SDK), under the short name its caller uses: writes
// to the Android log (a verbose, b debug, c info, d warn, e error).
package com.tencent.open.a;

import android.util.Log;

public final class f {
    public static void a(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void b(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void b(String tag, String msg, Throwable t) {
        Log.d(tag, msg, t);
    }

    public static void c(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
