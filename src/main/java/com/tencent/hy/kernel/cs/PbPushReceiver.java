package com.tencent.hy.kernel.cs;

import com.tencent.mobileqq.pb.MessageMicro;

/**
 * A push receiver whose handler parses the pushes of its command into a protobuf message. Such
 * pushes come in the room's broadcast (CS 390/48), each led by its command, which the handler
 * matches against its own.
 */
public final class PbPushReceiver<PushPB extends MessageMicro<PushPB>> extends PushReceiver {

    public PbPushReceiver(int cmd, PushHandler<PushPB> handler) {
        super(48);
        handler.serviceId = cmd;
        setListener(handler);
    }
}
