package com.tencent.hy.module.seals.channel;

import com.tencent.mobileqq.pb.MessageMicro;

/**
 * The transport that the Seals framework talks through: pushes go down to registered listeners,
 * requests go up with a callback for their reply.
 */
public interface Channel {
    <PushPB extends MessageMicro<PushPB>> void register(PushListener<PushPB> listener);

    void unregister(PushListener listener);

    void sendRequest(int bigCmd, int subCmd, byte[] data, ResponseCallback callback);
}
