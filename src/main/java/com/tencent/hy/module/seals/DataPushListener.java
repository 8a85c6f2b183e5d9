/*
 * Binds command number 2334 to DataPush payloads: matching push bytes become a DataPushTask on the
 * executor, and newPushPb gives the receiver an empty DataPush to parse into.
 */
package com.tencent.hy.module.seals;

import com.tencent.hy.module.seals.task.DataPushTask;
import com.tencent.hy.module.seals.task.PushTask;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.pb.SealsProtocol;

import java.util.concurrent.ScheduledExecutorService;

public final class DataPushListener extends BasePushListener {
    DataPushListener(ScheduledExecutorService executor) {
        super(executor, 2334);
    }

    @Override
    protected final PushTask createTask(ScheduledExecutorService executor, byte[] data) {
        return new DataPushTask(executor, data);
    }

    @Override
    public final MessageMicro newPushPb() {
        return new SealsProtocol.DataPush();
    }
}
