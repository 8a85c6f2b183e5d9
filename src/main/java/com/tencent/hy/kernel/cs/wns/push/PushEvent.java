package com.tencent.hy.kernel.cs.wns.push;

/**
 * The payload of one WNS push.
 */
public final class PushEvent {
    public final byte[] data;

    public PushEvent(byte[] data) {
        this.data = data;
    }
}
