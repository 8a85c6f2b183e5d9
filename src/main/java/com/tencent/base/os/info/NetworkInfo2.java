package com.tencent.base.os.info;

import com.tencent.base.os.network.NetworkMonitor;

/** What the device's network allows: connected at all, and whether a proxy is set for it. */
public final class NetworkInfo2 {

    private NetworkInfo2() {
    }

    public static boolean isNetworkAvailable() {
        return NetworkMonitor.getNetworkType() != NetworkType.NONE;
    }

    /** True when the system names an HTTP proxy. */
    public static boolean isProxyAvailable() {
        String host = System.getProperty("http.proxyHost");
        return host != null && host.length() > 0;
    }

    /** Mobile networks with a proxy set go through it. */
    public static boolean needsProxy() {
        return NetworkMonitor.getNetworkType() == NetworkType.MOBILE && isProxyAvailable();
    }
}
