package com.tencent.hy.kernel.net;

/**
 * Posted when the proxy channel connects.
 */
public class ConnectionEvent {
    public boolean connected;
}
