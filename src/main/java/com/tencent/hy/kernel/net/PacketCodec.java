package com.tencent.hy.kernel.net;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes and reads the part of a packet that follows the frame header of {@link ProtocolDriver},
 * and routes decoded packets.
 */
public interface PacketCodec {
    int getPacketSize(NetRequest request);

    boolean writePacket(NetRequest request, OutputStream out);

    boolean readPacket(Packet packet, InputStream in);

    boolean dispatchPacket(Packet packet);
}
