package com.tencent.qt.framework.network;

import java.net.InetSocketAddress;

/**
 * Tells Network what the device's connection is: the app registers one at start.
 */
public interface NetworkSensor {
    String getAccessPoint();

    /**
     * "WIFI", "3G" or "2G".
     */
    String getNetworkType();

    InetSocketAddress getProxy();

    boolean hasAvailableNetwork();
}
