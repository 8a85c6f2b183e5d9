/*
 * Pulls the seal actions of one named container with command number 2, retrying on error. The
 * request carries the container name and a filter with match_ver 1, platform 2 and the current
 * uin. A response with result 0 becomes an ActSealTask built by createTask; any other result
 * yields no task.
 */
package com.tencent.hy.module.seals.task;

import com.tencent.hy.module.seals.SealsLog;
import com.tencent.hy.module.seals.SealsManager;
import com.tencent.hy.module.seals.channel.Channel;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.pb.SealsProtocol.ActSeal;
import com.tencent.pb.SealsProtocol.PullByContainerReq;
import com.tencent.pb.SealsProtocol.PullByContainerRsp;
import com.tencent.pb.SealsProtocol.ReqFilter;
import com.tencent.pb.SealsProtocol.RspFilter;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public class PullByContainerTask extends AutoRetryPullTask {

    private final String container;

    protected PullByContainerTask(ScheduledExecutorService scheduler, Channel channel, String container) {
        super(scheduler, channel, 2);
        this.container = container;
    }

    @Override
    protected final MessageMicro newReqPB() {
        PullByContainerReq req = new PullByContainerReq();
        req.container.set(container);
        req.filter.set(buildFilter());
        return req;
    }

    @Override
    protected final MessageMicro newRspPB() {
        return new PullByContainerRsp();
    }

    @Override
    protected final Runnable buildResponseTask(MessageMicro rsp) {
        PullByContainerRsp pcRsp = (PullByContainerRsp) rsp;
        SealsLog.debug("PullByContainerTask", this.getClass().getSimpleName() + "收到回包");
        int result = pcRsp.result.get();
        ActSealTask task;
        if(result == 0) {
            List<ActSeal> acts = pcRsp.acts.get();
            RspFilter rspFilter = pcRsp.filter.get();

            // createTask is the hook subclasses can override; by default the acts go through
            // RoomFilterActSealProcessor.
            task = createTask(acts, rspFilter);
        } else {
            SealsLog.debug("PullByContainerTask", "onGotPullRspPB: 找不到container: result==" + result);
            // A null return means there is no follow-up task for a non-zero result.
            task = null;
        }
        return task;
    }

    protected ActSealTask createTask(List<ActSeal> acts, RspFilter rspFilter) {
        return new RoomFilterActSealProcessor(acts, rspFilter);
    }

    protected ReqFilter buildFilter() {
        ReqFilter reqFilter = new ReqFilter();
        reqFilter.match_ver.set(1);
        reqFilter.platform.set(2);
        SealsManager manager = null;
        try {
            manager = SealsManager.getInstance();
        } catch (SealsManager.NotAvailableException e) {
            SealsLog.errorWithThrowable("PullByContainerTask", "管理器不可用", e);
            // When the manager is down, the request goes out with an empty filter that has no
            // match_ver, platform or uin.
            return new ReqFilter();
        }
        reqFilter.uin.set(manager.uin);
        return reqFilter;
    }
}
