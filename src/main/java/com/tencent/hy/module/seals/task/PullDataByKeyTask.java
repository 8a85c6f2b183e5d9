/*
 * Fetches the current values of data keys with command number 5, retrying on error;
 * SealsDataBinding queues one on each bind. A response with result 0 becomes a ValueChangeTask
 * over the returned key-value list; any other result yields no task.
 */
package com.tencent.hy.module.seals.task;

import com.tencent.hy.module.seals.channel.Channel;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.pb.SealsProtocol.KeyValueMap;
import com.tencent.pb.SealsProtocol.PullDataByKeyReq;
import com.tencent.pb.SealsProtocol.PullDataByKeyRsp;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public final class PullDataByKeyTask extends AutoRetryPullTask {

    private final String[] keys;

    public PullDataByKeyTask(ScheduledExecutorService executor, Channel channel, String... keys) {
        super(executor, channel, 5);
        this.keys = keys;
    }

    @Override
    protected final MessageMicro newReqPB() {
        PullDataByKeyReq req = new PullDataByKeyReq();
        // All keys go in one request, and an empty array sends an empty key list.
        req.keys.set(Arrays.asList(keys));
        return req;
    }

    @Override
    protected final MessageMicro newRspPB() {
        return new PullDataByKeyRsp();
    }

    @Override
    protected final Runnable buildResponseTask(MessageMicro rsp) {
        PullDataByKeyRsp pcRsp = (PullDataByKeyRsp) rsp;
        ValueChangeTask task = null;
        int result = pcRsp.result.get();
        if (result == 0) {
            List<KeyValueMap> keyValueMapList = pcRsp.datas.get();
            task = new ValueChangeTask(keyValueMapList);
        }
        return task;
    }
}
