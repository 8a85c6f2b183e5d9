/*
 * A pull task that reschedules itself after a failure: each error raises a per-instance counter,
 * and while the count is at most 3 the same task is run again on the scheduler after 3 seconds.
 */
package com.tencent.hy.module.seals.task;

import com.tencent.hy.module.seals.SealsLog;
import com.tencent.hy.module.seals.channel.Channel;
import com.tencent.mobileqq.pb.MessageMicro;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AutoRetryPullTask<PullReqPB extends MessageMicro,PullRspPB extends MessageMicro> extends PullTask<PullReqPB,PullRspPB> {

    private final ScheduledExecutorService scheduler;
    private final int maxRetries;
    private final AtomicInteger retryCount;

    protected AutoRetryPullTask(ScheduledExecutorService scheduler, Channel channel, int cmd) {
        super(scheduler,channel,cmd);
        this.scheduler = scheduler;
        this.maxRetries = 3;
        this.retryCount = new AtomicInteger(0);
    }
    @Override
    protected final void onError(int errcode, String errmsg) {
        super.onError(errcode, errmsg);

        // The counter is not reset here, so errors 1, 2 and 3 each schedule a rerun and the 4th
        // error schedules none, even if a success came in between.
        int count = retryCount.incrementAndGet();
        if(count<=maxRetries){
            SealsLog.debug("AutoRetryPullTask", this.getClass().getSimpleName()+" 自动重试,第"+ count+"次。");
            scheduler.schedule(this,3,TimeUnit.SECONDS);
        }
    }
}
