/*
 * Reports whether the active network is connected and whether it is WiFi, asking the connectivity
 * service through the registry's context.
 */
package com.tencent.hy.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.hy.common.service.ServiceRegistry;

/** Reads the state of the active network through the app's context (the service registry's). */
public final class NetworkMonitor {

    private NetworkMonitor() {
    }

    public static NetworkStatus getNetworkStatus() {
        ServiceRegistry registry = ServiceRegistry.getInstance();
        // Before the registry or its context exists, the network counts as unreachable.
        if (registry == null || registry.context == null) {
            return NetworkStatus.NotReachable;
        }
        ConnectivityManager manager = (ConnectivityManager) registry.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkStatus.NotReachable;
        }
        // Any connected type other than WiFi, Ethernet included, is reported as WWAN.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkStatus.ReachableViaWiFi : NetworkStatus.ReachableViaWWAN;
    }

    public static NetworkStatus getStatus() {
        return getNetworkStatus();
    }
}
