package com.tencent.qt.base.media;

import java.util.Timer;

/**
 * The timer of the playing room's media (one per process) and what it calls; the room cancels
 * both when it closes.
 */
public final class MediaTimerManager {
    private static final MediaTimerManager instance = new MediaTimerManager();
    public volatile Runnable listener;
    public Timer timer;

    public static MediaTimerManager getInstance() {
        return instance;
    }
}
