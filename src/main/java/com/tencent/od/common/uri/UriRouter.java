package com.tencent.od.common.uri;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.od.common.ODServices;

import java.util.HashMap;
import java.util.Set;

public final class UriRouter {
    private static HashMap<String, String> cache = null;

    /**
     * 解析 od:// 链接，把主机、路径和查询参数打包成请求后派发
     */
    public static void route(String content) {
        if (TextUtils.equals(content, "")) {
            return;
        }

        Uri data = Uri.parse(content);
        // Opaque forms such as od:foo are rejected, because Android's Uri.getQueryParameterNames
        // throws on opaque URIs.
        if (data == null || !TextUtils.equals(data.getScheme(), "od") || data.isOpaque()) {
            return;
        }

        final String HOST = data.getAuthority();
        final String PATH = TextUtils.isEmpty(data.getPath()) ? "" : data.getPath().substring(1, data.getPath().length());
        Bundle bundle = new Bundle();
        Set<String> keyset = data.getQueryParameterNames();
        for (String key : keyset) {
            // getQueryParameter returns the first value of a repeated key, so ?a=1&a=2 stores a=1.
            bundle.putString(key, data.getQueryParameter(key));
        }

        RouteRequest request = new RouteRequest(HOST, PATH, bundle);
        // Class.toString yields "class " plus the full class name, so listeners must register
        // under that exact string.
        ODServices.postEvent(request.getClass().toString(), request);
    }
}
