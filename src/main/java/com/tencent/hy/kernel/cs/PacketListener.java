package com.tencent.hy.kernel.cs;

/**
 * Receives the raw packets that {@link CsDispatcher} dispatches for a command.
 */
public interface PacketListener {
    void onPacket(byte[] data);
}
