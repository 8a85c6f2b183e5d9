package com.tencent.qt.base.common;

/**
 * What the A/V sync reads from the video side: the first buffered and the current frame time.
 */
public interface VideoDataDependsListener {
    int getVideoBufferFirstTS();

    int getCurrentFrameTime();
}
