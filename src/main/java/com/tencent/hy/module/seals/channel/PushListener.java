package com.tencent.hy.module.seals.channel;

import com.tencent.mobileqq.pb.MessageMicro;

/**
 * Receives the pushes of one command from a {@link Channel}.
 */
public interface PushListener<PushPB extends MessageMicro<PushPB>> {
    int getCmd();

    /** An empty message that a push of this command is parsed into. */
    PushPB newPushPb();

    void onPush(int cmd, byte[] bytes);
}
