package com.tencent.hy.kernel.cs.wns;

/**
 * A response listener that gets the business data with the context object the request was sent
 * with.
 */
public interface ContextResponseListener extends WnsResponseListener {
    void onResponse(byte[] data, Object context);
}
