package com.tencent.od.common.threadpool;

import java.util.concurrent.BlockingQueue;

/**
 * The pool for urgent tasks: its queue holds nothing, so each task is handed straight to an idle
 * or new thread, up to 64 of them.
 */
public final class SynchronousThreadPool extends MonitoredThreadPool {
    public SynchronousThreadPool(BlockingQueue<Runnable> queue, PoolThreadFactory threadFactory) {
        super(0, 64, 30L, queue, threadFactory);
    }
}
