package com.tencent.qt.base.video;

/**
 * Makes the trackers of a video's state: weak frame rates and breakdowns.
 */
public class VideoStateEvent {
    public WeakFrameEvent HappendWeakFrame() {
        return new WeakFrameEvent();
    }

    public VideoBreakDownEvent HappendBreakDownEvent() {
        return new VideoBreakDownEvent();
    }
}
