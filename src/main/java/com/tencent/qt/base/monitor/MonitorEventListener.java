package com.tencent.qt.base.monitor;

/**
 * Told about the stream events that the monitor sees (a warning id and its result).
 */
public interface MonitorEventListener {
    void onEvent(int event, int result);

    /**
     * An event that has no separate result.
     */
    default void onEvent(int event) {
        onEvent(event, 0);
    }
}
