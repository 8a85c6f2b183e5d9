package com.tencent.qt.framework.network;

import java.net.InetAddress;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Resolves host names to IP addresses once and keeps the answers, so later connections skip DNS.
 * A name that does not resolve is handed back unchanged.
 */
public final class HostNameResolver {
    private static final ConcurrentHashMap<String, String> cache = new ConcurrentHashMap<String, String>();

    public static String resovleHost(String host) {
        if (host == null || host.length() == 0) {
            return host;
        }
        String ip = cache.get(host);
        if (ip == null) {
            try {
                ip = InetAddress.getByName(host).getHostAddress();
                cache.put(host, ip);
            } catch (Exception e) {
                return host;
            }
        }
        return ip;
    }

    /**
     * The URL with its host replaced by the host's address; a URL that does not parse is returned
     * as it is.
     */
    public static String resovleURL(String url) {
        try {
            URL u = new URL(url);
            String host = u.getHost();
            String ip = resovleHost(host);
            if (ip.equals(host)) {
                return url;
            }
            int at = url.indexOf(host, url.indexOf("//") + 2);
            return url.substring(0, at) + ip + url.substring(at + host.length());
        } catch (Exception e) {
            return url;
        }
    }
}
