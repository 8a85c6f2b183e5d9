/*
 * Filters pushes by command number and runs each matching payload as a task on the shared
 * executor.
 */
package com.tencent.hy.module.seals;

import android.util.Log;

import com.tencent.hy.module.seals.channel.PushListener;
import com.tencent.hy.module.seals.task.PushTask;
import com.tencent.mobileqq.pb.MessageMicro;

import java.util.concurrent.ScheduledExecutorService;

public abstract class BasePushListener<PushPB extends MessageMicro<PushPB>>
        implements PushListener<PushPB> {
    private final ScheduledExecutorService executor;
    private final int                      mCmd;

    protected BasePushListener(ScheduledExecutorService executor, int cmd) {
        this.executor = executor;
        mCmd = cmd;
    }

    @Override
    public final void onPush(int cmd, byte[] bytes) {
        SealsLog.debug("SealsPushListener", "收到Pushcmd==" + cmd);
        // A mismatched cmd is only logged, and its bytes are dropped without any task being
        // submitted.
        if (cmd == mCmd) {
            executor.submit(createTask(executor, bytes));
        } else {
            Log.e("SealsPushListener", "onPush: Push的子命令字不符合预期。cmd==" + cmd + "mCmd==" + mCmd);
        }
    }

    /**
     * Called for every matching payload; the returned task is submitted at once to the same
     * executor passed in here.
     */
    protected abstract PushTask createTask(ScheduledExecutorService executor, byte[] bytes);

    @Override
    public final int getCmd() {
        return mCmd;
    }
}
