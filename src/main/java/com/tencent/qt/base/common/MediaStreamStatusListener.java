package com.tencent.qt.base.common;

/**
 * Whether a stream's data is flowing.
 */
public interface MediaStreamStatusListener {
    void onNothingReceive(String reason);

    void onStreamReceive();

    void onStreamInterrup();
}
