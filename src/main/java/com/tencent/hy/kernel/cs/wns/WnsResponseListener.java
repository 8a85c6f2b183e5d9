package com.tencent.hy.kernel.cs.wns;

/**
 * Receives the business data of a successful WNS response.
 */
public interface WnsResponseListener {
    void onResponse(String cmd, byte[] data);
}
