/*
 * Turns raw push bytes into a protocol message and hands the follow-up work to an executor. run
 * merges the bytes into the message from newPushPB, asks buildTask for a task and submits it
 * unless it is null. A parse failure is logged and rethrown as an unchecked exception.
 */
package com.tencent.hy.module.seals.task;

import com.tencent.hy.module.seals.SealsLog;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.mobileqq.pb.MessageMicro;

import java.util.concurrent.ScheduledExecutorService;

/**
 * 推送任务：解析推送数据为PB，并提交由其构造的后续任务
 */
public abstract class PushTask<PushPB extends MessageMicro> implements Runnable {

    /**
     * The raw bytes as received; they are parsed only when run is called.
     */
    final byte[] data;

    protected final ScheduledExecutorService executor;

    PushTask(ScheduledExecutorService executor, byte[] pushData) {
        this.executor = executor;
        this.data = pushData;
    }

    @Override
    public final void run() {
        PushPB pushPb;
        try {
            pushPb = newPushPB();
            pushPb.mergeFrom(data);
            Runnable buildedTask = buildTask(pushPb);
            if (buildedTask != null) {
                // 没有后续任务则不提交
                executor.submit(buildedTask);
            }
        } catch (InvalidProtocolBufferMicroException e) {
            SealsLog.errorWithThrowable("PushProcessTask", getClass().getSimpleName() + ": ", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * 构造推送PB
     *
     * @return 推送PB
     */
    protected abstract PushPB newPushPB();

    /**
     * 构造回调任务
     *
     * @param pb pb
     * @return 回调任务
     */
    protected abstract Runnable buildTask(PushPB pb);

}
