/*
 * Base for one request/response round trip over a Channel. run serializes the subclass's request
 * message and sends it under a fixed command number and the given serial, together with a
 * callback. When a reply or error arrives, the callback moves the work onto the task's executor. A
 * reply is merged into a fresh message from newRspPB and handed to buildResponseTask, and any
 * non-null result is submitted to the same executor. An error reaches onError on that executor.
 * Subclasses supply the three factory methods and may override onError.
 */
package com.tencent.hy.module.seals.task;

import com.tencent.hy.module.seals.SealsLog;
import com.tencent.hy.module.seals.channel.Channel;
import com.tencent.hy.module.seals.channel.ResponseCallback;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.mobileqq.pb.MessageMicro;

import java.util.concurrent.ExecutorService;

/**
 * 拉取任务：发送请求PB，收到回包后构建并提交后续任务
 */
public abstract class PullTask<PullReqPB extends MessageMicro, PullRspPB extends MessageMicro>
        implements Runnable {

    private final int protocolCmd;
    private final int serial;
    private final Channel sender;
    /**
     * Package-private so that subclasses in this package can submit further work; it is also where
     * responses are parsed and errors handled.
     */
    final ExecutorService executor;

    protected PullTask(ExecutorService executor, Channel sender, int serial) {
        this.executor = executor;
        this.sender = sender;
        this.protocolCmd = 1313;
        this.serial = serial;
    }

    @Override
    public final void run() {
        // The request is built fresh on every run, so running the same task again sends a new
        // request with the same serial.
        byte[] data = newReqPB().toByteArray();
        sender.sendRequest(protocolCmd, serial, data, new PullResponseCallback());
    }


    /**
     * 构建请求PB
     *
     * @return 请求PB
     */
    protected abstract PullReqPB newReqPB();

    /**
     * 构建响应PB
     *
     * @return 响应PB
     */
    protected abstract PullRspPB newRspPB();

    /**
     * 构建回包任务
     *
     * @param rspPB 回包PB
     * @return 回包任务
     */
    protected abstract Runnable buildResponseTask(PullRspPB rspPB);

    /**
     * 错误处理，默认实现只打印日志并抛弃当前任务
     *
     * @param errCode 错误代码
     * @param msg     错误描述
     */
    protected void onError(int errCode, String msg) {
        // Runs on the executor rather than on the Channel's callback thread, because
        // PullResponseCallback.onError submits it there.
        SealsLog.debug("PullTask", getClass().getSimpleName() + " onError: errCode==" + errCode + " msg==" + msg);
    }

    private final class PullResponseCallback implements ResponseCallback {

        /**
         * A reply that comes after the manager ended (the last room closed, its executor shut
         * down) is dropped, as the tasks drop their work then.
         */
        private void submit(Runnable work) {
            if (!executor.isShutdown()) {
                executor.submit(work);
            }
        }

        @Override
        public final void onResponse(final byte[] respBytes) {
            submit(new Runnable() {
                @Override
                public final void run() {
                    // A new response message for each reply, so nothing parsed into an earlier
                    // message carries over.
                    PullRspPB rspPB = newRspPB();
                    try {
                        rspPB.mergeFrom(respBytes);
                        Runnable buildedTask = buildResponseTask(rspPB);
                        if (buildedTask != null) {
                            // 没有后续的处理就不执行任务提交
                            executor.submit(buildedTask);
                        }
                    } catch (InvalidProtocolBufferMicroException e) {
                        // 不应该发生！
                        throw new RuntimeException(e);
                    }
                }
            });
        }

        @Override
        final public void onError(final int errCode, final String msg) {
            submit(new Runnable() {
                @Override
                public void run() {
                    PullTask.this.onError(errCode, msg);
                }
            });
        }
    }

}
