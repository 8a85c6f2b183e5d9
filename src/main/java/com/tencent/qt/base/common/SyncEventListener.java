package com.tencent.qt.base.common;

/**
 * What the A/V sync tells a media player to do.
 */
public interface SyncEventListener {
    void onBuffer();

    void onPlay();

    /**
     * Drop what is buffered before the timestamp.
     */
    int onClear(long timestamp);

    void onSpeed(float speedChange);
}
