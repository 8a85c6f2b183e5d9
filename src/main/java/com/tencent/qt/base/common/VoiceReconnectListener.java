package com.tencent.qt.base.common;

/**
 * Told when the voice or the video stream has failed for good and should be reconnected,
 * possibly to another server.
 */
public interface VoiceReconnectListener {
    void onVoiceNeedReConnect();

    void onVideoNeedReConnect();
}
