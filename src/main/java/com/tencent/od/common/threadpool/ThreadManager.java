/*
 * Kernel manager that gives access to the main thread, a lazily started background looper thread
 * and the shared pools. init only makes sure ThreadPoolManager exists. postTask wraps a runnable
 * in a PoolTask and picks a pool by priority. release quits the background loopers and drops the
 * main handler; the getters build fresh ones on their next call.
 */
package com.tencent.od.common.threadpool;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.od.common.manager.BaseKernelManager;

public class ThreadManager extends BaseKernelManager {
    private Handler mainHandler;
    private HandlerThread subThread;
    private volatile Handler subThreadHandler;
    private Handler extraHandler;

    @Override
    public final void init() {
        synchronized (com.tencent.od.common.threadpool.ThreadManager.class) {
            ThreadPoolManager.getInstance();
        }
    }

    @Override
    public final void release() {
        // Quitting the looper ends the HandlerThread and discards any messages still queued.
        if (subThreadHandler != null) {
            subThreadHandler.getLooper().quit();
            subThreadHandler = null;
        }
        if(extraHandler != null){
            extraHandler.getLooper().quit();
            extraHandler = null;
        }
        mainHandler = null;
        return;
    }

    private ThreadManager() {
        super();
        return;
    }

    /**
     * On the main thread the runnable runs at once, before this returns; from any other thread it
     * is posted and runs later.
     */
    public final void runOnMainThread(final Runnable runnable) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            final Handler mainHandler = getMainHandler();
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /*
     * 取:保证返回时mainHandler不为空
     */
    public final Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (this) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }

        return mainHandler;
    }

    /**
     * The first call starts the "OD_SUBTHREAD" HandlerThread; getLooper waits until that thread's
     * looper is ready, so the handler can be used on return.
     */
    public final Handler getSubThreadHandler() {
        if (subThreadHandler == null) {
            synchronized (this) {
                if (subThreadHandler == null) {
                    subThread = new HandlerThread("OD_SUBTHREAD");
                    subThread.start();
                    subThreadHandler = new Handler(subThread.getLooper());
                }
            }
        }

        return subThreadHandler;
    }

    /**
     * Priority 8 or above goes to syncPool with poolType 1, and anything lower goes to queuePool
     * with poolType 2, so priority 5 lands in queuePool; defaultPool is reassigned on each call
     * while the class lock is held.
     */
    public static void postTask(Runnable task, String name, int priority) {
        synchronized (com.tencent.od.common.threadpool.ThreadManager.class) {
            SystemClock.uptimeMillis();
            ThreadPoolManager threadpoolmanager = ThreadPoolManager.getInstance();
            int type = 0;
            if(priority >= 8) {
                threadpoolmanager.defaultPool = threadpoolmanager.syncPool;
                type = 1;
            } else {
                threadpoolmanager.defaultPool = threadpoolmanager.queuePool;
                type = 2;
            }

            PoolTask run = new PoolTask(name, priority, task);
            run.poolType = type;
            threadpoolmanager.defaultPool.execute(run);
            return;
        }
    }

}
