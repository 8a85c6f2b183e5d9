/*
 * Turns app-scheme URIs into PageEvents and posts them through NotificationCenter's dispatcher.
 * The authority becomes the event host, the path without its leading slash becomes the event path,
 * and query parameters become string extras. Two reserved keys are consumed: needMainPageRouter
 * becomes a boolean extra, and startsrc sets the custom channel. The two predicates only check the
 * scheme, ignoring case.
 */
package com.tencent.hy.common.router;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.event.PageEvent;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.StringUtils2;

import java.util.HashMap;

public final class UriRouter {
    private static HashMap<String, String> routes = null;

    /**
     * 处理Uri
     *
     * @param uriString 格式如：huayang://[altstring]/[path]/?key=value<br/>
     */
    public static void handleUri(String uriString) {
        // A null or empty string is ignored.
        if (!TextUtils.isEmpty(uriString)) {
            handleUri(Uri.parse(uriString));
        }
    }

    /**
     * 处理Uri
     *
     * @param uri 格式如：huayang://[altstring]/[path]/?key=value<br/>
     *            固定的key：needMainPageRouter=0：不要跳转回主页；默认是回主页的
     */
    public static void handleUri(Uri uri) {
        // Only URIs with the app scheme are routed; all others are dropped silently.
        if (uri != null && StringUtils2.equalsNullSafe(uri.getScheme(), "huayang")) {
            String host = uri.getAuthority();
            String path = uri.getPath();
            // For authority openpage and path /web the event path is "web"; a path /a/b gives
            // "a/b".
            String result = TextUtils.isEmpty(path) ? "" : path.substring(1, path.length());
            Bundle extras = new Bundle();
            boolean needMainPageRouter = true;

            // getQueryParameter returns the first value of a repeated key. needMainPageRouter and
            // startsrc are not copied into extras.
            for (String key : uri.getQueryParameterNames()) {
                if (key.equals("needMainPageRouter")) {
                    // Only the exact value "0" turns the flag off; an absent key or any other
                    // value keeps it true.
                    needMainPageRouter = ! "0".equals(uri.getQueryParameter(key));
                } else if (key.equals("startsrc")) {
                    AppConfig.setCustomChannel(uri.getQueryParameter(key));
                } else {
                    extras.putString(key, uri.getQueryParameter(key));
                }
            }

            // Always written, so receivers get an explicit value even when the URI has no such
            // parameter.
            extras.putBoolean("needMainPageRouter",needMainPageRouter);

            Logger2.verbose("UriHandler", String.format("handleUri %s", uri.toString()));
            PageEvent pageEvent = new PageEvent(host, result, extras);
            NotificationCenter.Dispatcher.getInstance().post(pageEvent);
        }
    }

    /**
     * 是否是HUAYANG Scheme的Intent
     *
     * @param intent 输入
     * @return 是否是HUAYANG Scheme的Intent
     */
    public static boolean isHuayangIntent(Intent intent) {
        // A null intent, a null data URI or a null scheme all give false; the scheme is lowercased
        // so mixed case also matches.
        boolean huayangIntent = false;
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String scheme = uri.getScheme();
                if (scheme != null) {
                    huayangIntent = scheme.toLowerCase().equals("huayang");
                }
            }
        }
        return huayangIntent;
    }

    public static boolean isHuayangUri(String uriStr) {
        Uri uri = Uri.parse(uriStr);
        boolean huayangIntent = false;
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme != null) {
                huayangIntent = scheme.toLowerCase().equals("huayang");
            }
        }
        return huayangIntent;
    }
}
