package com.tencent.od.common.web.cache;

import java.util.Map;

/**
 * A parsed jsbridge://<module>/<action>?<params> (or page) URL. The action is the path without its
 * slash, or the host when the path is empty (jsbridge://OpenODRoom?roomShowNo=1).
 */
public final class ParsedUrl {
    public final String url;
    public final String host;
    public final String path;
    public final String action;
    public final Map<String, String> params;

    public ParsedUrl(String url, String host, String path, Map<String, String> params) {
        this.url = url;
        this.host = host;
        this.path = path;
        String p = path == null ? "" : (path.startsWith("/") ? path.substring(1) : path);
        this.action = p.length() > 0 ? p : host;
        this.params = params;
    }
}
