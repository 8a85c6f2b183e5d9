package com.tencent.hy.kernel.net;

/**
 * Gets the packets of a proxy connection; returning true stops the packet at this listener.
 */
public interface NetListener {
    boolean onPacket(Packet packet);
}
