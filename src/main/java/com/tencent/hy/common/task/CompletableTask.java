package com.tencent.hy.common.task;

/** A long task that a {@link TaskQueue} runs one at a time; it is done once it has completed. */
public interface CompletableTask extends Runnable {

    boolean isDone();
}
