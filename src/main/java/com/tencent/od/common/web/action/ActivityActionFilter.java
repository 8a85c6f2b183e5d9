/*
 * Finishes the hosting activity when a page loads a URL whose host is window and whose action is
 * close, and reports that URL as handled.
 */
package com.tencent.od.common.web.action;

import android.app.Activity;
import android.webkit.WebView;

import com.tencent.od.common.web.cache.ParsedUrl;
import com.tencent.od.common.web.cache.UrlParser;

/**
 * Handles the page's jsbridge://window/close call by finishing the activity that shows it.
 */
public final class ActivityActionFilter extends UrlFilter {
    private final Activity activity;

    public ActivityActionFilter(UrlParser urlParser, Activity activity) {
        super(urlParser);
        this.activity = activity;
    }

    @Override
    public boolean matches(ParsedUrl url) {
        return "window".equals(url.host) && "close".equals(url.action);
    }

    @Override
    public boolean handle(WebView view, ParsedUrl url) {
        activity.finish();
        return true;
    }
}
