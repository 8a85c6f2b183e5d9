package com.tencent.hy.kernel.net;

/**
 * Posted when the proxy connection is lost and login is needed again.
 */
public class ConnectionLostEvent {
    public boolean connected;
}
