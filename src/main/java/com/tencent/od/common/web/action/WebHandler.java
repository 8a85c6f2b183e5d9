package com.tencent.od.common.web.action;

import com.tencent.od.common.web.cache.ParsedUrl;
import com.tencent.od.common.web.cache.UrlParser;

/**
 * A filter that is offered every URL: subclasses decide in handle alone.
 */
public abstract class WebHandler extends UrlFilter {
    public WebHandler(UrlParser urlParser) {
        super(urlParser);
    }

    @Override
    public boolean matches(ParsedUrl url) {
        return true;
    }
}
