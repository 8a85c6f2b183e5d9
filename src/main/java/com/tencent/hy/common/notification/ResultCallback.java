package com.tencent.hy.common.notification;

/** The answer to a request: a result code (0 for success) with its results, or an error code. */
public interface ResultCallback {

    void onResult(int resultCode, Object... results);

    default void onError(int errorCode) {
        onResult(errorCode);
    }
}
