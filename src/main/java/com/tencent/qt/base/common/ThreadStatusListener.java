package com.tencent.qt.base.common;

/**
 * Told when a worker thread starts running, pauses and exits.
 */
public interface ThreadStatusListener {
    void onThreadStart();

    void onThreadPause();

    void onThreadExit();
}
