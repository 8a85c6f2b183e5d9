package com.acpropac.tencent.hy.common.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * The process-wide handler of the main looper, for posting work to the UI thread.
 */
public final class MainHandler {
    private static final MainHandler INSTANCE = new MainHandler();

    public final Handler handler = new Handler(Looper.getMainLooper());

    public static MainHandler getInstance() {
        return INSTANCE;
    }

    public void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
}
