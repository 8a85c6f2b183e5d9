package com.tencent.od.core;

import com.tencent.od.common.eventcenter.EventListener;

/**
 * A listener of the server's pushes: registered for the "event_svr_push" event, it is handed the
 * command and body of each push that the CS channel posts (ChannelCore.PushEventData).
 */
public abstract class BinaryMessageListener implements EventListener<Object> {

    @Override
    public final void onEvent(String event, Object data) {
        if (data instanceof ChannelCore.PushEventData) {
            ChannelCore.PushEventData push = (ChannelCore.PushEventData) data;
            onBinaryMessage(push.data, push.cmd);
        }
    }

    public abstract void onBinaryMessage(byte[] data, int cmd);
}
