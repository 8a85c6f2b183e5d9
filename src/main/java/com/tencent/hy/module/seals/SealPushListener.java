/*
 * Binds command number 2333 to SealPush payloads: matching push bytes become a SealsPushTask on
 * the executor, and newPushPb gives the receiver an empty SealPush to parse into.
 */
package com.tencent.hy.module.seals;

import com.tencent.hy.module.seals.task.PushTask;
import com.tencent.hy.module.seals.task.SealsPushTask;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.pb.SealsProtocol;

import java.util.concurrent.ScheduledExecutorService;

public final class SealPushListener extends BasePushListener {
    SealPushListener(ScheduledExecutorService executor) {
        super(executor, 2333);
    }

    @Override
    protected final PushTask createTask(ScheduledExecutorService executor, byte[] data) {
        return new SealsPushTask(executor, data);
    }

    @Override
    public final MessageMicro newPushPb() {
        return new SealsProtocol.SealPush();
    }
}
