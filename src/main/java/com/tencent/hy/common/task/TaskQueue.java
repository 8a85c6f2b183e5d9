/*
 * Runs tasks one after another: tasks is a FIFO list, current is the task started last, and next()
 * clears current and posts the head of the list to a Handler. AbstractCompletableTask calls next
 * when it is posted to an idle queue and when it completes. QueueRegistry is a static map of named
 * queues.
 */
package com.tencent.hy.common.task;

import android.os.Handler;

import com.tencent.hy.common.utils.Logger2;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 使用Handler实现的串行队列. 长时任务执行队列。
 */
public final class TaskQueue {

	static final class DefaultQueueHolder {
        /**
         * Built the first time the holder is used, so its Handler binds to that thread's Looper.
         */
        public static TaskQueue instance = new TaskQueue("global_default");
    }

	private Handler uiHandler;

	String tag;
	public CompletableTask current;
	List<CompletableTask> tasks = new LinkedList<>();
	boolean active = true;

	/**
	 * 初始化 handler
	 * 
	 * @param tag
	 *            队列标识
	 */
	public TaskQueue(String tag) {
		Logger2.info("TaskQueue create:",tag);
		// Binds to the constructing thread's Looper; tasks run on that thread, and building a
		// queue on a thread without a Looper throws.
		uiHandler = new Handler();
		this.tag = tag;
	}

	/**
	 * current is cleared even if it is not done, with only an error logged. The task runs later on
	 * the Handler's thread, not inside this call, and an inactive queue starts nothing and returns
	 * null.
	 */
	final CompletableTask next() {
		if (current != null) {
			if (!current.isDone()) {
				Logger2.error("TaskQueue","当前任务未结束，但是调用了TaskQueue的next");
			}
			current = null;
		}
		if (active) {
			current = tasks.isEmpty() ? null : tasks.remove(0);
			if (current != null) {
				uiHandler.post(current);
			}
		}
		return current;
	}

	public static final class QueueRegistry {
        public static Map<String, TaskQueue> queues = new HashMap<String, TaskQueue>();
    }


}
