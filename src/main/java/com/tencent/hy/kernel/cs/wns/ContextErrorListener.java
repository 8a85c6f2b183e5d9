package com.tencent.hy.kernel.cs.wns;

/**
 * An error listener that also gets the context object the request was sent with.
 */
public interface ContextErrorListener extends ErrorListener {
    void onError(int code, Object context);
}
