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
 * The app's task executor. post, execute and the delayed forms run on the main thread through
 * {@link #handler}, in the order they are posted; executeBackground and postBackground run one at
 * a time, in order, on a single background thread; {@link #getExecutor()} runs blocking work
 * (uploads, speed tests, config merges) on a pool of background threads.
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

    /** The main thread's handler. */
    public final Handler handler = new Handler(Looper.getMainLooper());

    private Handler backgroundHandler;

    private TaskExecutor() {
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

    /** Runs the task on the main thread. */
    @Override
    public void execute(Runnable task) {
        handler.post(task);
    }

    public void executeDelayed(Runnable task, long delayMs) {
        handler.postDelayed(task, delayMs);
    }

    public void post(Runnable task) {
        handler.post(task);
    }

    public void post(Runnable task, long delayMs) {
        handler.postDelayed(task, delayMs);
    }

    public void postDelayed(Runnable task, long delayMs) {
        handler.postDelayed(task, delayMs);
    }

    /** Runs the task on the main thread once its queue is idle. */
    public void postIdle(final Runnable task) {
        handler.post(new Runnable() {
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
        handler.removeCallbacks(task);
    }

    public void cancel(Runnable task) {
        handler.removeCallbacks(task);
    }

    public void removeTask(Runnable task) {
        handler.removeCallbacks(task);
    }

    public void executeBackground(Runnable task) {
        getBackgroundHandler().post(task);
    }

    public void postBackground(Runnable task) {
        getBackgroundHandler().post(task);
    }

    private synchronized Handler getBackgroundHandler() {
        if (backgroundHandler == null) {
            HandlerThread thread = new HandlerThread("TaskExecutor-background");
            thread.start();
            backgroundHandler = new Handler(thread.getLooper());
        }
        return backgroundHandler;
    }
}
