package com.tencent.qt.base.common;

/**
 * The video side of the sync algorithm: it is told to play, buffer, drop or change speed, and
 * asked for times.
 */
public interface VideoSink extends VideoDataDependsListener {
    void playVideo();

    void BufferVideo();

    int setClearVideoData(long timestamp);

    void SetSpeed(float speed);

    void ShowAnchorPauseView();

    void StartBuffingVideo();
}
