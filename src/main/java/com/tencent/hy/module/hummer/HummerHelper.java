package com.tencent.hy.module.hummer;

import android.content.Context;

/**
 * Holds what the emoticon lookup needs: the application context and the emoticon set in use.
 */
public final class HummerHelper {
    static Context context;
    static int emoticonSet;

    private HummerHelper() {
    }

    public static void init(Context appContext, int set) {
        context = appContext.getApplicationContext();
        emoticonSet = set;
    }
}
