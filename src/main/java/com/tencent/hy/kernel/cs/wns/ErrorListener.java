package com.tencent.hy.kernel.cs.wns;

/**
 * Receives the WNS or business error code of a failed WNS request.
 */
public interface ErrorListener {
    void onError(int code);
}
