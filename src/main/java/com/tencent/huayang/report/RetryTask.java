package com.tencent.huayang.report;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public final class RetryTask implements Runnable {
    final Future future;
    final ExecutorService executor;
    final SocketSender task;
    /** How many times the task has been submitted again; a failed send is tried again at most three times. */
    int retries;

    public RetryTask(Future future, SocketSender task, ExecutorService executor) {
        this.future = future;
        this.executor = executor;
        this.task = task;
    }

    @Override
    public final void run() {
        try {
            future.get();
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
            // sending failed: submit the task again and watch the new attempt, while retries are left
            if (retries < 3) {
                Future future = executor.submit(this.task);
                RetryTask retry = new RetryTask(future, this.task, executor);
                retry.retries = retries + 1;
                executor.submit(retry);
            }
        }
    }
}
