package com.tencent.od.common.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.od.common.log.ODLog;
import com.tencent.od.common.web.action.WebPlugin;

import java.util.Collections;
import java.util.List;

public final class JsBridgeWebViewClient extends WebViewClient {
    protected final List<WebPlugin> handlers;

    public JsBridgeWebViewClient(List<WebPlugin> handlers) {
        // The wrapper is a read-only view, so this client cannot change the plugin list but still
        // sees changes made to the original list.
        this.handlers = handlers != null ? Collections.unmodifiableList(handlers) : null;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith("jsbridge://")) {
            for (WebPlugin action : this.handlers) {
                if (action.shouldHandle(url)) {
                    ODLog.logDebug("CommonWebViewClient", action + " MATCH " + url);
                    if (action.handleUrl(view, url)) {
                        ODLog.logWarn("CommonWebViewClient", action + " OVERRIDE " + url);
                        return true;
                    }
                }
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
