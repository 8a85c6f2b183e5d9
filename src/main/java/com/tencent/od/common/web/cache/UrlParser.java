/*
 * Turns a URL string into its host, path, action and parameters.
 */
package com.tencent.od.common.web.cache;

public interface UrlParser {
    ParsedUrl parse(String url);
}
