/*
 * Base for long-running tasks that run one at a time on a TaskQueue. state moves from -3 (not
 * started) to -2 (posted or running) to a finish code. post enqueues the task and starts the queue
 * if it is idle. The queue runs the task through its Handler, and the task must call complete once
 * so the queue can go on to the next one.
 */
package com.tencent.hy.common.task;

import com.tencent.hy.common.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * 长时任务抽象，实现基本功能成员
 *
 */
public abstract class AbstractCompletableTask implements CompletableTask {

	private static final String TAG = "AbstractCompletableTask";

    public TaskQueue queue;
	/** 内部状态：-3 未开始，-2 执行中，0 成功，其余为错误码 */
	private int state = -3;

	/** 进度 */
	private int progress;

	/**
	 * @param taskQueue 执行队列
	 */
	public AbstractCompletableTask(TaskQueue taskQueue) {
	    if (taskQueue == null) {
            throw new NullPointerException("AbstractCompletableTask: taskQueue == null");
        }
        queue = taskQueue;
	}

    /**
     * 启动任务
     */
    public final void post() {
    	// Posting a task that is already queued or running only logs, so it is never enqueued
    	// twice.
    	if (this.state == -2) {
    		Logger2.info(TAG, "post error ："+this.state);
    	} else {
    		if (this.state != -2) {
				this.state = -3;
				this.progress = 0;
			}
    		if(this.queue == null){
    			this.queue = TaskQueue.DefaultQueueHolder.instance;
    		}
    		// State is set to -2 before enqueueing, so isDone is false while the task waits in the
    		// queue.
    		this.progress = 1;
			this.state= -2;
    		if (this == null) {
    			throw new NullPointerException("task == null; tag=" + queue.tag);
    		}
    		// 加入队列，队列空闲时立即执行
    		queue.tasks.add(this);
    		// If the queue is idle, next() starts the head of the list now; otherwise this task
    		// waits until the running one completes.
    		if (queue.active && queue.current == null) {
    			queue.next();
    		}
    	}
    }

    /**
     * 完成任务，不可再调用complete()
     * @param errcode 错误码
     */
    public final void complete(int errcode) {
    	// Only a running task can complete; a second call is logged and ignored.
    	if(this.state != -2){
    		Logger2.info(TAG, "onComplete error："+ this.state);
    	} else{
    		Logger2.info(TAG, "onComplete "+ errcode);
    		this.state = errcode;
    		if(errcode==0){
    			this.progress = 100;
    		}
    		else if (errcode == -3 || errcode == -2) {
    			this.state = -1;
    		}
    		// Without this call the queue keeps this task as current and later tasks never start.
    		queue.next();
    	}

    }

    /**
     * 任务是否完成（包含成功和失败）
     */
    @Override
    public final boolean isDone(){
    	if(this.state==-3 || this.state==-2 ){
    		return false;
    	}
    	else{
    		return true;
    	}
    }

	/**
	 * 取消任务
	 * @return 是否取消成功
	 */
	public final boolean cancel() {
		// Removes every queued entry of this task. The running task was already removed from tasks
		// by next, so it reports false and stays in -2; a task that was never posted returns true
		// unchanged.
		if (this.state == -2 && this.queue != null) {
			List<CompletableTask> removeTasks = new ArrayList<>();
			for (CompletableTask t : queue.tasks) {
				if (t == this) {
					removeTasks.add(t);
				}
			}
			queue.tasks.removeAll(removeTasks);
			if (queue.current == this) {  //cannot cancel, running
				return false;
			}
			this.state = -1;
		}
		return true;
	}
}
