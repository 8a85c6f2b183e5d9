/*
 * Maps the Seals Channel interface onto the app's push receivers and authenticated request tasks.
 * register wraps a listener in a PbPushReceiver for its command; the receiver parses into the
 * listener's own empty message and passes the bytes to onPush. The map keeps each wrapper so
 * unregister can find and stop it. sendRequest builds a command string from two numbers, sends the
 * bytes and routes the reply or error code to the callback.
 */
package com.tencent.hy.module.seals.channel;

import com.tencent.hy.kernel.cs.PbPushReceiver;
import com.tencent.hy.kernel.cs.PushHandler;
import com.tencent.hy.kernel.cs.PushReceiver;
import com.tencent.hy.kernel.cs.wns.A2AuthWnsTask;
import com.tencent.hy.kernel.cs.wns.ErrorListener;
import com.tencent.hy.kernel.cs.wns.WnsResponseListener;
import com.tencent.hy.module.seals.SealsLog;
import com.tencent.mobileqq.pb.MessageMicro;

import java.util.HashMap;
import java.util.Map;

/**
 * Seals框架的HY#CS的适配器。
 * 适配以下功能：
 * 1. WnsTask（向上回调数据）
 * 2. PushListener（向下派发数据）
 * <p/>
 */
public final class ChannelAdapter implements Channel {
    /**
     * One receiver per listener; unregister looks the listener up here to stop its receiver.
     */
    private final Map<PushListener, PbPushReceiver> registrations;

    public ChannelAdapter() {
        this.registrations = new HashMap<PushListener, PbPushReceiver>();
    }

    @Override
    public final <PushPB extends MessageMicro<PushPB>> void register(final PushListener<PushPB> listener) {
        // 包装为 Hy PushListener
        PbPushReceiver<PushPB> hyListener =
                new PbPushReceiver<PushPB>(listener.getCmd(), new PushHandler<PushPB>() {
                    @Override
                    public final void onMessage(PushPB pb) {
                        // The parsed message is turned back into bytes because onPush takes raw
                        // bytes, and the listener's own cmd is passed so the cmd check in
                        // BasePushListener matches.
                        listener.onPush(listener.getCmd(), pb.toByteArray());
                    }

                    @Override
                    public final void onError(Exception e) {
                        SealsLog.errorWithThrowable("HYChannelAdapter", "onMergePBError", e);
                    }

                    @Override
                    public final PushPB newMessage() {
                        return listener.newPushPb();
                    }
                });

        hyListener.register();
        registrations.put(listener, hyListener);
    }

    @Override
    public final void unregister(PushListener listener) {
        PushReceiver register = registrations.get(listener);
        if (register != null) {
            registrations.remove(listener);
            register.unregister();
        }
    }

    @Override
    public final void sendRequest(final int bigCmd, final int subCmd, byte[] data, final ResponseCallback callback) {
        // For example, bigCmd 0x10 and subCmd 0x2 give "huayang.commproxy.noauth.0x10_0x2", in
        // lowercase hex with no padding.
        String cmd = String.format("huayang.commproxy.noauth.0x%x_0x%x", bigCmd, subCmd);
        A2AuthWnsTask authWnsTask = A2AuthWnsTask.obtain();
        authWnsTask.cmd = cmd;
        authWnsTask.errorListener = new ErrorListener() {
            @Override
            public final void onError(int code) {
                SealsLog.error("HYChannelAdapter", "mBigCmd==" + bigCmd + " mSubCmd==" + subCmd + " code==" + code);
                // Only the numeric code reaches the callback; the message text is fixed.
                callback.onError(code, "原因要用code自己查");
            }
        };
        authWnsTask.listener = new WnsResponseListener() {
            @Override
            public final void onResponse(String cmd, byte[] data) {
                SealsLog.debug("HYChannelAdapter", "mBigCmd==" + bigCmd + " mSubCmd==" + subCmd + " cmd==" + cmd + "onRecv");
                callback.onResponse(data);
            }
        };
        authWnsTask.send(data).recycle();
    }
}
