package com.tencent.hy.common.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks again and again on one background thread, once every interval (a second unless
 * given). A task stops when its interval or runnable is cleared; its pending run is the message
 * toMessageId(id) on getHandler(task.scheduler).
 */
public final class TaskScheduler {

    public static final class Task {
        public int id;
        public int scheduler;
        public volatile long interval;
        public volatile Runnable runnable;
    }

    private static final TaskScheduler INSTANCE = new TaskScheduler();
    private static Handler handler;

    private final Map<Integer, Task> tasks = new ConcurrentHashMap<Integer, Task>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    /** The handler of the scheduler's thread; this app has the one scheduler, 0. */
    public static synchronized Handler getHandler(int scheduler) {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("TaskScheduler");
            thread.start();
            handler = new Handler(thread.getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    INSTANCE.runTask(msg.what);
                    return true;
                }
            });
        }
        return handler;
    }

    public static int toMessageId(int id) {
        return id;
    }

    /** Schedules the runnable every second, the first run a second from now; returns its id. */
    public int addTask(Runnable runnable) {
        return addTask(runnable, 1000L);
    }

    public int addTask(Runnable runnable, long intervalMs) {
        Task task = new Task();
        task.id = nextId.getAndIncrement();
        task.scheduler = 0;
        task.interval = intervalMs;
        task.runnable = runnable;
        tasks.put(task.id, task);
        getHandler(task.scheduler).sendEmptyMessageDelayed(toMessageId(task.id), intervalMs);
        return task.id;
    }

    public Task getTask(int id) {
        return tasks.get(id);
    }

    private void runTask(int id) {
        Task task = tasks.get(id);
        if (task == null) {
            return;
        }
        Runnable runnable = task.runnable;
        if (task.interval <= 0 || runnable == null) {
            tasks.remove(id);
            return;
        }
        runnable.run();
        if (task.interval > 0 && task.runnable != null) {
            getHandler(task.scheduler).sendEmptyMessageDelayed(toMessageId(id), task.interval);
        } else {
            tasks.remove(id);
        }
    }
}
