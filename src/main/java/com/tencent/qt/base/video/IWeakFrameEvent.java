package com.tencent.qt.base.video;

/**
 * Told when the frame rate drops into a weak period and when the period ends.
 */
public interface IWeakFrameEvent {
    void onWeakFrameHappend();

    void onWeakFrameClose();
}
