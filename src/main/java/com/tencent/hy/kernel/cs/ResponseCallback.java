package com.tencent.hy.kernel.cs;

/**
 * Receives the body of the response to a CS request.
 */
public interface ResponseCallback {
    void onResponse(byte[] body);
}
