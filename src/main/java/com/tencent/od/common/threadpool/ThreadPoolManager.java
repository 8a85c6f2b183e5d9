/*
 * Eagerly created singleton that owns two MonitoredThreadPool instances and a single queue of weak
 * task references, which both pools fill and drain. queuePool holds up to 128 waiting tasks, while
 * syncPool hands each task directly to a thread through a fair SynchronousQueue.
 */
package com.tencent.od.common.threadpool;

import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;

public final  class ThreadPoolManager{

	/**
	 * CountingRejectHandler adds one here for each rejection from either pool.
	 */
	public static int rejectedCount = 0;
	private static ThreadPoolManager instance = new ThreadPoolManager();
	private LinkedBlockingQueue<WeakReference<PoolTask>> taskRefs = new LinkedBlockingQueue();

    MonitoredThreadPool defaultPool;
	MonitoredThreadPool queuePool;
	MonitoredThreadPool syncPool;

	private PoolThreadFactory normalPool = new PoolThreadFactory("GlobalPool-Nor", 5);
	private PoolThreadFactory lowPool = new PoolThreadFactory("GlobalPool-L", 8);
	private PoolThreadFactory highPool = new PoolThreadFactory("GlobalPool-H", 5);

    private TaskMonitor monitor = new TaskMonitor() {};

    private ThreadPoolManager() {
	if (queuePool == null) {
		queuePool = new QueuedThreadPool(new LinkedBlockingQueue(128), normalPool);
		queuePool.setTracking(taskRefs, monitor);
	}
	if (syncPool == null) {
		syncPool = new SynchronousThreadPool(new SynchronousQueue(true), lowPool);
		syncPool.setTracking(taskRefs, monitor);
	}

	// defaultPool starts as queuePool; ThreadManager.postTask reassigns it on each call.
	defaultPool = queuePool;
}

    /**
     * Returns the instance created when the class loads.
     */
    public static ThreadPoolManager getInstance() {
	ThreadPoolManager threadpoolmanager;
	if (instance == null) {
	    threadpoolmanager = new ThreadPoolManager();
	    instance = threadpoolmanager;
	} else {
	    threadpoolmanager = instance;
	}
	return threadpoolmanager;
    }

    public interface TaskMonitor {
	}

    public static interface TaskHandle {
	}

}
