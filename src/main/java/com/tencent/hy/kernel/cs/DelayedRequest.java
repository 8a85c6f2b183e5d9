package com.tencent.hy.kernel.cs;

import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.common.utils.RandomUtils;

/**
 * Request that, when a prepared response is set, answers with it after a random delay instead of sending.
 */
public final class DelayedRequest extends CsRequest {

    byte[] preparedResponse = null;

    @Override
    protected final void send() {


        if (preparedResponse == null) {
            super.send();
        } else {

            // Answers locally after 300 ms plus RandomUtils.nextInt(700); nothing is sent, and
            // timeout and error callbacks never fire.
            int deltaMs = 300 + RandomUtils.nextInt(700);
            TaskExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    responseCallback.onResponse(preparedResponse);
                }
            }, deltaMs);
        }
    }
}
