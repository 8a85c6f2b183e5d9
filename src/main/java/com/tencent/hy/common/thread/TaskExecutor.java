package com.tencent.hy.common.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's task executor. post, postDelayed, executeDelayed and postIdle run on the main thread,
 * in the order they are posted, and remove, cancel and removeTask take them back. execute,
 * executeBackground and postBackground run one at a time, in order, on the executor's own
 * background thread, whose handler is {@link #handler} (network reconnects, report sends, cache
 * writes). {@link #getExecutor()} runs long blocking work (uploads, speed tests, config merges) on
 * a pool of background threads.
 */
public final class TaskExecutor implements Executor {

    private static final class Holder {
        static final TaskExecutor INSTANCE = new TaskExecutor();
    }

    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "TaskExecutor-pool-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    /** The handler of the executor's background thread. */
    public final Handler handler;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TaskExecutor() {
        HandlerThread thread = new HandlerThread("TaskExecutor");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static TaskExecutor getInstance() {
        return Holder.INSTANCE;
    }

    public static TaskExecutor getDefault() {
        return Holder.INSTANCE;
    }

    public static TaskExecutor main() {
        return Holder.INSTANCE;
    }

    /** The background pool for work that blocks. */
    public static Executor getExecutor() {
        return POOL;
    }

    public Handler getHandler() {
        return handler;
    }

    /** Runs the task on the executor's background thread. */
    @Override
    public void execute(Runnable task) {
        handler.post(task);
    }

    public void executeDelayed(Runnable task, long delayMs) {
        mainHandler.postDelayed(task, delayMs);
    }

    public void post(Runnable task) {
        mainHandler.post(task);
    }

    public void post(Runnable task, long delayMs) {
        mainHandler.postDelayed(task, delayMs);
    }

    public void postDelayed(Runnable task, long delayMs) {
        mainHandler.postDelayed(task, delayMs);
    }

    /** Runs the task on the main thread once its queue is idle. */
    public void postIdle(final Runnable task) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        task.run();
                        return false;
                    }
                });
            }
        });
    }

    /** Takes every pending copy of the task off the main thread's queue. */
    public void remove(Runnable task) {
        mainHandler.removeCallbacks(task);
    }

    public void cancel(Runnable task) {
        mainHandler.removeCallbacks(task);
    }

    public void removeTask(Runnable task) {
        mainHandler.removeCallbacks(task);
    }

    public void executeBackground(Runnable task) {
        handler.post(task);
    }

    public void postBackground(Runnable task) {
        handler.post(task);
    }
}
