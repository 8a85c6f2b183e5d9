package com.tencent.qt.base.video;

/**
 * Watches the frame rate, given once a second, for weak periods: a period begins when the rate
 * falls below WEAK_FRAME_RATE and ends when it is back.
 */
public class WeakFrameEvent {
    public static final long WEAK_FRAME_RATE = 10;
    private IWeakFrameEvent listener;
    private long beginTime;
    private long endTime;
    private boolean weak;

    public void setWeakFrameListener(IWeakFrameEvent listener) {
        this.listener = listener;
    }

    public void markWeakFrameRate(long frameRate) {
        if (!weak && frameRate < WEAK_FRAME_RATE) {
            weak = true;
            beginTime = System.currentTimeMillis();
            endTime = 0;
            if (listener != null) {
                listener.onWeakFrameHappend();
            }
        } else if (weak && frameRate >= WEAK_FRAME_RATE) {
            weak = false;
            endTime = System.currentTimeMillis();
            if (listener != null) {
                listener.onWeakFrameClose();
            }
        }
    }

    public long getBeginTimes() {
        return beginTime;
    }

    public long getEndTimes() {
        return endTime;
    }

    public void cleanup() {
        weak = false;
        beginTime = 0;
        endTime = 0;
    }
}
