package com.tencent.qt.framework.network;

/**
 * The URL given to QTHttpClient is not an http or https URL.
 */
public class InvalidHttpURIException extends Exception {
    public InvalidHttpURIException(String url) {
        super("invalid http url: " + url);
    }
}
