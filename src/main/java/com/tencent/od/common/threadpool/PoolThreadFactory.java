/*
 * Makes threads for the pools, each factory numbering its threads from 1 and fitting the requested
 * priority into the range Thread accepts.
 */
package com.tencent.od.common.threadpool;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the pools' worker threads, named "<name>-<n>", at the given thread priority.
 */
public final class PoolThreadFactory implements ThreadFactory {
    private final String name;
    private final int priority;
    private final AtomicInteger count = new AtomicInteger();

    public PoolThreadFactory(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
        // The clamp keeps setPriority from throwing; a requested 20 becomes MAX_PRIORITY, 10.
        thread.setPriority(Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority)));
        return thread;
    }
}
