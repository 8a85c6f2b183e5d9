package com.tencent.hy.kernel.cs;

import com.tencent.mobileqq.pb.MessageMicro;

/**
 * A push receiver whose handler parses the pushes of its command into a protobuf message.
 */
public final class PbPushReceiver<PushPB extends MessageMicro<PushPB>> extends PushReceiver {

    public PbPushReceiver(int cmd, PushHandler<PushPB> handler) {
        super(cmd);
        handler.serviceId = cmd;
        setListener(handler);
    }
}
