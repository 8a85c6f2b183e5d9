package com.tencent.hy.module.seals.channel;

/**
 * The reply to a request sent through {@link Channel#sendRequest}.
 */
public interface ResponseCallback {
    void onResponse(byte[] data);

    void onError(int errCode, String msg);
}
