package com.tencent.base.os;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

/** One shared background looper thread for short jobs such as handling push broadcasts. */
public final class BackgroundThread {

    private static Handler handler;

    private BackgroundThread() {
    }

    public static synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("Tencent_Wns.Background", Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
