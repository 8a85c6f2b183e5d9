package com.tencent.od.common.web.cache;

/**
 * Hands out the one URL parser that all web plugins share, so they share its cache.
 */
public final class ParserProvider {
    private static final UrlParser parser = new UrlParserCache();

    public static UrlParser getParser() {
        return parser;
    }
}
