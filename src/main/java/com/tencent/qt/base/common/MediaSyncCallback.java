package com.tencent.qt.base.common;

import com.tencent.qt.base.video.VideoFrame;
import com.tencent.qt.base.video.VideoMetaData;

/**
 * Receives a video stream's metadata and frames for playing them in sync.
 */
public interface MediaSyncCallback {
    void onMetaExtracted(VideoMetaData meta);

    void onFrameExracted(VideoFrame frame);
}
