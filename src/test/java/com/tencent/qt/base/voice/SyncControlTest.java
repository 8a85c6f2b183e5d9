/*
 * Drives SyncControl with fixed audio and video clocks and checks its sequence of events. It
 * signals play, then clears video to the audio position, then reports a speed. Both streams start
 * at 1000; audio plays at 5000 while video sits at 2000. The clear callback then moves video to
 * 5200, and three latches let the test wait for each stage in turn.
 */
package com.tencent.qt.base.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.qt.base.common.SyncEventListener;
import com.tencent.qt.base.common.VideoDataDependsListener;
import com.tencent.qt.base.common.VoiceDataDependsListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SyncControlTest {
    /**
     * Volatile because the sync thread reads it while onClear, on that thread or another, rewrites
     * it.
     */
    private volatile int videoTime = 2000;
    private final CountDownLatch played = new CountDownLatch(1);
    private final CountDownLatch cleared = new CountDownLatch(1);
    private final CountDownLatch slowed = new CountDownLatch(1);
    private volatile long clearedTo;
    private volatile float interval;

    @Test
    public void videoFollowsTheAudioClock() throws Exception {
        SyncControl sync = new SyncControl();
        sync.init();
        sync.setOnVoiceSyncDataDependsListener(new VoiceDataDependsListener() {
            public int GetAudioBufferFirstTime() {
                return 1000;
            }

            // Audio at 5000 against video at 2000 leaves video 3000 behind, and the test expects a
            // clear to the audio position.
            public int GetAudioPlayingTime() {
                return 5000;
            }
        });
        sync.setOnVideoSyncDataDependsListener(new VideoDataDependsListener() {
            public int getVideoBufferFirstTS() {
                return 1000;
            }

            public int getCurrentFrameTime() {
                return videoTime;
            }
        });
        sync.setOnVideoSyncListener(new SyncEventListener() {
            public void onBuffer() {
            }

            public void onPlay() {
                played.countDown();
            }

            public int onClear(long timestamp) {
                clearedTo = timestamp;
                // After the clear, video reads 5200, 200 ahead of audio at 5000. The test expects
                // that state to produce a speed of 0.05.
                videoTime = 5200;
                cleared.countDown();
                return 0;
            }

            public void onSpeed(float speed) {
                // Only speeds after the clear and above 0.04 release the latch, so any speed
                // reported before or during catching up is ignored.
                if (cleared.getCount() == 0 && speed > 0.04f) {
                    interval = speed;
                    slowed.countDown();
                }
            }
        });
        sync.start();
        try {
            assertTrue(played.await(5, TimeUnit.SECONDS));
            assertTrue(cleared.await(5, TimeUnit.SECONDS));
            assertEquals(5000, clearedTo);
            assertTrue(slowed.await(5, TimeUnit.SECONDS));
            assertEquals(0.05f, interval, 0.0001f);
        } finally {
            // Stopping in finally ends the sync work even when a wait times out.
            sync.stop();
        }
    }
}
