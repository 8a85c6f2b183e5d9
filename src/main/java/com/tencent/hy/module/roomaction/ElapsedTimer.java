package com.tencent.hy.module.roomaction;

import android.os.SystemClock;

/**
 * Times the way into a live room for the reports: from the start of entering (startTime) and from
 * the last start of the video (resumeMillis), on the uptime clock. entrance names where the user
 * came from; running tells whether the video was started by a room switch.
 */
public final class ElapsedTimer {
    private static final ElapsedTimer instance = new ElapsedTimer();

    public long startTime;
    public long resumeMillis;
    public boolean running;
    public String entrance;

    public static ElapsedTimer getInstance() {
        return instance;
    }

    public long getElapsedSinceStart() {
        return SystemClock.uptimeMillis() - startTime;
    }

    public long getElapsedSinceResume() {
        return SystemClock.uptimeMillis() - resumeMillis;
    }
}
