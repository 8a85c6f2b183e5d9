package com.tencent.od.common.threadpool;

import java.util.concurrent.BlockingQueue;

/**
 * The pool for ordinary tasks: a few threads that work off a bounded queue.
 */
public final class QueuedThreadPool extends MonitoredThreadPool {
    public QueuedThreadPool(BlockingQueue<Runnable> queue, PoolThreadFactory threadFactory) {
        super(4, 4, 60L, queue, threadFactory);
        allowCoreThreadTimeOut(true);
    }
}
