/*
 * Base for bridge plugins that parse the raw URL with a UrlParser and then delegate to matches and
 * handle, whose defaults return false. The URL is parsed separately in shouldHandle and in
 * handleUrl, so each dispatch parses it twice.
 */
package com.tencent.od.common.web.action;

import android.webkit.WebView;

import com.tencent.od.common.web.cache.ParsedUrl;
import com.tencent.od.common.web.cache.UrlParser;

public abstract class UrlFilter implements WebPlugin {
    private final UrlParser parser;

    public UrlFilter(UrlParser urlParser) {
        // A parser is required because both entry points call it.
        if (urlParser == null) {
            throw new NullPointerException("urlParser can not be NULL");
        }
        this.parser = urlParser;
    }

    @Override
    public final boolean shouldHandle(String url) {
        return matches(parse(url));
    }

    public boolean matches(ParsedUrl url) {
        return false;
    }

    @Override
    public final boolean handleUrl(WebView view, String url) {
        return handle(view, parse(url));
    }

    public boolean handle(WebView view, ParsedUrl url) {
        return false;
    }

    private ParsedUrl parse(String url) {
        return this.parser.parse(url);
    }
}
