package com.tencent.qt.framework.network;

import java.net.InetSocketAddress;

/**
 * The setting "hy.debug.server" ("host:port"): one server on this machine that stands in for the
 * app's servers. When it is given, each connection to a server that the code names (its hosts and
 * IPs) or that an answer names goes to that server instead, URLs as plain http with their path and
 * query; the names stay in the code. Without it every address is left as it is.
 */
public final class DebugServer {

    private DebugServer() {
    }

    private static String server() {
        return System.getProperty("hy.debug.server");
    }

    public static String url(String url) {
        String server = server();
        int start = url == null ? -1 : url.indexOf("//");
        if (server == null || start < 0) {
            return url;
        }
        int path = start + 2;
        while (path < url.length() && "/?#".indexOf(url.charAt(path)) < 0) {
            path++;
        }
        return "http://" + server + url.substring(path);
    }

    public static InetSocketAddress address(String host, int port) {
        String server = server();
        if (server == null) {
            return new InetSocketAddress(host, port);
        }
        int colon = server.lastIndexOf(':');
        return new InetSocketAddress(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1)));
    }
}
