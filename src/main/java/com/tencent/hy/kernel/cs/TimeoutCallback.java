package com.tencent.hy.kernel.cs;

/**
 * Told when a CS request got no response in time.
 */
public interface TimeoutCallback {
    void onTimeout();
}
