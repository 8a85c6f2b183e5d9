package com.tencent.qt.framework.network;

import java.net.InetSocketAddress;

/**
 * The process-wide view of the network, answered by the registered sensor. With no sensor yet,
 * no network is reported.
 */
public final class Network {
    private static final Network instance = new Network();
    private volatile NetworkSensor sensor;

    public static Network getInstance() {
        return instance;
    }

    public void registerNetworkSensor(NetworkSensor sensor) {
        this.sensor = sensor;
    }

    public boolean hasAvailableNetwork() {
        NetworkSensor s = sensor;
        return s != null && s.hasAvailableNetwork();
    }

    public boolean isWifiActive() {
        NetworkSensor s = sensor;
        return s != null && "WIFI".equalsIgnoreCase(s.getNetworkType());
    }

    public InetSocketAddress getProxy() {
        NetworkSensor s = sensor;
        return s == null ? null : s.getProxy();
    }
}
