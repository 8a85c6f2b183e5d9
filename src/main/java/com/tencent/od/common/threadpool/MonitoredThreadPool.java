/*
 * ThreadPoolExecutor that times PoolTask runnables and tracks the ones running. Before a task
 * runs, its worker waits while the pool is paused. It then stamps the task with its thread id and
 * its queue wait time, and adds a weak reference to it to the queue given in setTracking;
 * afterExecute removes that reference. Call setTracking before tasks run, otherwise taskRefs is
 * null and both the add and the removal fail silently inside their catch blocks.
 */
package com.tencent.od.common.threadpool;

import android.os.SystemClock;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class MonitoredThreadPool extends ThreadPoolExecutor {

    private ThreadPoolManager.TaskMonitor monitor;
	private ReentrantLock pauseLock = new ReentrantLock();
	private Condition resumed;
    private boolean paused;
    /**
     * One static handler serves every instance, so rejectedCount totals the rejections of all
     * pools.
     */
    private static CountingRejectHandler rejectHandler = new CountingRejectHandler();
	private LinkedBlockingQueue<WeakReference<PoolTask>> taskRefs;



	public MonitoredThreadPool(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, BlockingQueue<Runnable> workQueue, PoolThreadFactory threadFactory) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS,
				workQueue, threadFactory, rejectHandler);
		 resumed = pauseLock.newCondition();
	}

	public final  void setTracking(LinkedBlockingQueue<WeakReference<PoolTask>> reference,ThreadPoolManager.TaskMonitor monitor){
		this.monitor = monitor;
		taskRefs = reference;
	}
	@Override
	protected void beforeExecute(Thread thread, Runnable runnable) {
		pauseLock.lock();
		 try {
		        // The loop re-checks the flag after each wakeup; if interrupted, the worker's
		        // interrupt flag is restored and the task still runs.
		        while (paused) {
		            resumed.await();
		        }
		    } catch(InterruptedException ex) {
		        thread.interrupt();
		    } finally {
		        pauseLock.unlock();
		    }


		if(runnable instanceof PoolTask){
		    ((PoolTask) runnable).threadId = thread.getId();
		    ((PoolTask) runnable).waitTime = SystemClock.uptimeMillis() - ((PoolTask) runnable).enqueueTime;

		    try {
		        WeakReference<PoolTask> reference = new WeakReference<PoolTask>((PoolTask)runnable);
					taskRefs.put(reference);
				} catch (Exception e) {
				}
		    super.beforeExecute(thread, runnable);
		}
	}

	@Override
	public void execute(Runnable runnable) {
		super.execute(runnable);
	}

	@Override
	protected void afterExecute(Runnable runnable, Throwable throwable) {
		super.afterExecute(runnable, throwable);
		if(runnable instanceof PoolTask){
		    try {
		        // LinkedBlockingQueue iterators are weakly consistent, so removing during the loop
		        // does not throw; references whose task has already been collected stay in the
		        // queue.
		        for (WeakReference<PoolTask> weakref : taskRefs) {
		            PoolTask task = weakref.get();
		            if(task != null){
		                if(task.equals(runnable)){
		                    taskRefs.remove(weakref);
		                }
		            }
		        }
		    } catch(Exception ex) {
		    }
		}
	}

	@Override
	protected void terminated() {
		super.terminated();
	}

}
