package com.tencent.od.common.threadpool;

import android.os.SystemClock;

/**
 * A named task for the shared pools. It records when it was queued, and the pool records which
 * thread took it and how long it waited.
 */
public final class PoolTask implements Runnable {
    public final String name;
    public final int priority;
    public final Runnable task;
    public final long enqueueTime;
    public int poolType;
    public long threadId;
    public long waitTime;

    public PoolTask(String name, int priority, Runnable task) {
        this.name = name;
        this.priority = priority;
        this.task = task;
        this.enqueueTime = SystemClock.uptimeMillis();
    }

    @Override
    public void run() {
        task.run();
    }

    @Override
    public String toString() {
        return "PoolTask{" + name + ", priority=" + priority + ", pool=" + poolType + "}";
    }
}
