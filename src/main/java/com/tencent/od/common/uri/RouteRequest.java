package com.tencent.od.common.uri;

import android.os.Bundle;

/**
 * An od:// link taken apart: its host, its path (without the leading slash) and its query.
 */
public final class RouteRequest {
    public final String host;
    public final String path;
    public final Bundle args;

    public RouteRequest(String host, String path, Bundle args) {
        this.host = host;
        this.path = path;
        this.args = args;
    }
}
