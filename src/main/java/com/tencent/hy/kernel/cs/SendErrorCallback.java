package com.tencent.hy.kernel.cs;

/**
 * Told when a CS request could not be sent.
 */
public interface SendErrorCallback {
    void onError(String message);
}
