package com.tencent.od.common.web.action;

import android.webkit.WebView;

/**
 * A handler for the URLs a web page asks to load: JsBridgeWebViewClient asks each plugin in turn.
 */
public interface WebPlugin {
    boolean shouldHandle(String url);

    boolean handleUrl(WebView view, String url);
}
