package com.tencent.qt.base.video;

/**
 * What the video controller tells about decoding and rendering.
 */
public interface IVideoDecodeEvent {
    void onVideoFrameArrived(VideoImage image, long bufferSize);

    void onFirstFrameArrived(VideoImage image);

    void onVideoDecodeFailed(VideoFrame frame, int code, boolean isHardwareDecode);

    void onVideoDecodeBefore(VideoFrame frame);

    void switchToSoftDecoder();
}
