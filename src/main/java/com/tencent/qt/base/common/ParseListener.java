package com.tencent.qt.base.common;

import com.tencent.qt.base.video.VideoFrame;
import com.tencent.qt.base.video.VideoMetaData;

/**
 * Receives what a stream parser takes out of the bytes: the stream's metadata and its frames.
 */
public interface ParseListener {
    void onStat();

    void onParseError(boolean fatal, int errorCode);

    /**
     * Returns false to reject the stream.
     */
    boolean onMetaExtracted(VideoMetaData meta);

    void onFrameExracted(VideoFrame frame);

    void flush();
}
