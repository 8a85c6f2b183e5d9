package com.tencent.qt.base.video;

import java.util.ArrayList;
import java.util.List;

/**
 * Records when the video stream broke down (no data came).
 */
public class VideoBreakDownEvent {
    private final List<Long> times = new ArrayList<Long>();

    public synchronized void Happend() {
        times.add(System.currentTimeMillis());
    }

    public synchronized int size() {
        return times.size();
    }

    public synchronized void cleanup() {
        times.clear();
    }
}
