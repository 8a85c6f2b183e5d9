package com.tencent.hy.kernel.cs;

import com.tencent.hy.kernel.net.ProxyServer;

/**
 * Holds the proxy connection that CS requests go out on; null while logged out.
 */
public final class ProxyHolder {
    private static final ProxyHolder instance = new ProxyHolder();

    public volatile ProxyServer proxy;

    public static ProxyHolder getInstance() {
        return instance;
    }

    public void setProxy(ProxyServer proxy) {
        this.proxy = proxy;
    }
}
