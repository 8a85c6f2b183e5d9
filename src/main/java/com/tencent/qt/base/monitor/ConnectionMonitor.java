package com.tencent.qt.base.monitor;

import com.tencent.qt.base.report.ConnectionInfoHolder;

/**
 * The one place the app listens to the A/V layer's connection events, and keeps the session's
 * connection report.
 */
public final class ConnectionMonitor {
    private static final ConnectionMonitor instance = new ConnectionMonitor();
    public volatile MonitorEventListener listener;
    public volatile ConnectionInfoHolder connectionInfoHolder;

    public static ConnectionMonitor getInstance() {
        return instance;
    }
}
