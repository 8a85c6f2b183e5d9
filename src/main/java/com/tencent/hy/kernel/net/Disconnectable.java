package com.tencent.hy.kernel.net;

/**
 * Told by {@link ProtocolDriver} when its socket fails.
 */
public interface Disconnectable {
    void stopKeepAlive();
}
