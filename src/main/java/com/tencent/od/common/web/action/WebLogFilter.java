/*
 * Logs the WebView's identity hash and the URL path when handle is called, but its matches always
 * returns false, so JsBridgeWebViewClient never calls handle.
 */
package com.tencent.od.common.web.action;

import android.webkit.WebView;

import com.tencent.od.common.log.ODLog;
import com.tencent.od.common.web.cache.ParsedUrl;
import com.tencent.od.common.web.cache.UrlParser;

public final class WebLogFilter extends UrlFilter {
    public WebLogFilter(UrlParser urlParser) {
        super(urlParser);
    }

    @Override
    public final boolean matches(ParsedUrl url) {
        return false;
    }

    @Override
    public final boolean handle(WebView view, ParsedUrl url) {
        ODLog.logDebug("WebLog", System.identityHashCode(view) + " : " + url.path);
        return true;
    }
}
