/*
 * Base listener for one push command. Packets whose leading big-endian int differs from serviceId
 * are ignored. The rest are parsed into a fresh message from newMessage and passed to onMessage,
 * or to onError if parsing throws.
 */
package com.tencent.hy.kernel.cs;

import com.tencent.mobileqq.pb.MessageMicro;

import java.nio.ByteBuffer;

/**
 * Parses push packets whose command equals {@link #serviceId} into a protobuf message.
 */
public abstract class PushHandler<PushPB extends MessageMicro<PushPB>> implements PacketListener {

    //哪个push就在这里填写cmd  serviceId = cmd
    int serviceId;


    @Override
    public final void onPacket(byte[] packetRaw) {

        ByteBuffer byteBuffer = ByteBuffer.wrap(packetRaw);
        int cmd = byteBuffer.getInt(0);

        if (cmd != serviceId) {
            return; //不是我缓存的pushId
        }

        // The short at bytes 11 and 12 is passed to mergeFrom together with the start offset 13.
        short pushVersion = byteBuffer.getShort(11);

        PushPB packet = newMessage();
        Exception exception = null;
        try {
            packet.mergeFrom(packetRaw, 13, pushVersion);
        } catch (Exception e) {
            exception = e;
        }

        if (exception == null) {
            onMessage(packet);
        } else {
            onError(exception);
        }
    }

    public abstract PushPB newMessage();

    public abstract void onMessage(PushPB packet);

    public abstract void onError(Exception exception);

}
