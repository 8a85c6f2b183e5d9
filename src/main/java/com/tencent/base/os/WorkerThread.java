package com.tencent.base.os;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Messenger;

/**
 * A looper thread whose messages go to one Handler.Callback. {@link #notifierBinder} lets another
 * process post messages to it; the thread starts on the first start() or getHandler().
 */
public class WorkerThread {

    private final HandlerThread thread;
    private final Handler.Callback callback;
    private Handler handler;
    public Messenger notifierBinder;

    public WorkerThread(String name, boolean daemon, int priority, Handler.Callback callback) {
        this.thread = new HandlerThread(name, priority);
        this.thread.setDaemon(daemon);
        this.callback = callback;
    }

    public final synchronized void start() {
        if (handler == null) {
            thread.start();
            handler = new Handler(thread.getLooper(), callback);
            notifierBinder = new Messenger(handler);
        }
    }

    public final Handler getHandler() {
        start();
        return handler;
    }

    /** Drops the tasks and messages that wait in the queue. */
    public final void clearTasks() {
        getHandler().removeCallbacksAndMessages(null);
    }
}
