/*
 * Gives PushTask an empty DataPush to parse into and, from the parsed message, a ValueChangeTask
 * over its key-value list.
 */
package com.tencent.hy.module.seals.task;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.pb.SealsProtocol.DataPush;
import com.tencent.pb.SealsProtocol.KeyValueMap;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public final class DataPushTask extends com.tencent.hy.module.seals.task.PushTask {
    @Override
    protected final Runnable buildTask(MessageMicro pb) {
        List<KeyValueMap> keyValueMapList = ((DataPush) pb).datas.get();
        // An empty datas list still yields a task.
        final ValueChangeTask updateTask = new ValueChangeTask(keyValueMapList);
        return updateTask;
    }

    @Override
    protected final MessageMicro newPushPB() {
        return new DataPush();
    }

    public DataPushTask(ScheduledExecutorService executor, byte[] data) {
        super(executor, data);
    }
}
