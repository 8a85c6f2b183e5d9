/*
 * Parses URL strings into ParsedUrl values holding the authority, the path and the query
 * parameters, and keeps the six most recently used results in an LruCache. Lookup, parsing and
 * insertion all happen inside one lock on the cache, so two threads asking for the same URL get
 * one cached object.
 */
package com.tencent.od.common.web.cache;

import android.net.Uri;
import android.util.LruCache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * UrlParser实现
 *
 */
public final class UrlParserCache implements UrlParser {

    private final LruCache<String, ParsedUrl> cache = new LruCache<String, ParsedUrl>(6);

    @Override
    public final ParsedUrl parse(final String url) {
        if (url == null) {
            throw new NullPointerException("url can not be NULL");
        }

        // Holding the lock across get and put keeps a concurrent caller from parsing the same URL
        // twice and replacing the entry.
        synchronized (cache) {
            ParsedUrl parsedUrl = cache.get(url);
            if (parsedUrl == null) {
                Uri uri = Uri.parse(url);
                String host = uri.getAuthority();
                String path = uri.getPath();

                // For a repeated name, getQueryParameter returns only the first value, so
                // "?x=1&x=2" yields {x=1}.
                Map<String, String> args = new HashMap<String, String>();
                Set<String> paramNames = uri.getQueryParameterNames();
                for (String name : paramNames) {
                    String value = uri.getQueryParameter(name);
                    args.put(name, value);
                }
                parsedUrl = new ParsedUrl(url, host, path, Collections.unmodifiableMap(args));
                cache.put(url, parsedUrl);
            }

            return parsedUrl;
        }
    }
}
