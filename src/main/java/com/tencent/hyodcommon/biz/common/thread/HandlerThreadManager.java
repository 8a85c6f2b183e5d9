package com.tencent.hyodcommon.biz.common.thread;

import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;

/** One started handler thread for each name, shared by everyone who asks for that name. */
public final class HandlerThreadManager {

    private static final Map<String, HandlerThread> THREADS = new HashMap<String, HandlerThread>();

    private HandlerThreadManager() {
    }

    public static synchronized HandlerThread getHandlerThread(String name) {
        HandlerThread thread = THREADS.get(name);
        if (thread == null || !thread.isAlive()) {
            thread = new HandlerThread(name);
            thread.start();
            THREADS.put(name, thread);
        }
        return thread;
    }
}
