/*
 * Static helper passing each message, under its caller's tag, to Android's info-level log.
 */
package com.tencent.hydevteam.common_gift.concept;

import android.util.Log;

/** The gift library's log. */
public final class GiftLog {
    private GiftLog() {
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
