/*
 * Audio callbacks update lastAudioTs, ShowNextFrame updates lastVideoTs, and a periodic SyncTimer
 * call compares the two clocks and steers the video sink. The public methods that touch the shared
 * state are synchronized. getAVInfo reads the running counters. getAVSyncData reads the difference
 * buckets and wait counts and then zeroes them.
 */
package com.tencent.qt.base.video;

import com.tencent.qt.base.common.AudioSink;
import com.tencent.qt.base.common.LogSink;
import com.tencent.qt.base.common.VideoSink;
import com.tencent.qt.base.common.avinfo;
import com.tencent.qt.base.common.avinterData;

/**
 * Keeps video in step with audio, audio being the clock (the player's playing time, else the last
 * time the engine's jitter callback gave). On each SyncTimer tick it starts or holds
 * each side by whether it has data buffered, then compares the current video frame's timestamp
 * with the audio playing timestamp: within SYNC_THRESHOLD ms video renders at the base interval,
 * ahead of audio it renders slower, behind it faster, and more than DROP_THRESHOLD ms behind the
 * buffered frames before the audio time are dropped.
 */
public class SyncAlgorithm {
    /**
     * A difference of up to 80 ms either way counts as in sync; getAVInfo's nSync uses the same
     * limit.
     */
    public static final int SYNC_THRESHOLD = 80;
    public static final int DROP_THRESHOLD = 1000;
    /** Render interval in seconds at the stream's normal 25 frames a second. */
    public static final float BASE_INTERVAL = 0.04f;

    private AudioSink audioSink;
    private VideoSink videoSink;
    private LogSink logSink;
    private boolean audioBuffering;
    private boolean videoBuffering;
    /**
     * Holds the last interval sent to the sink. ClearVideo sets it to 0, so the next setSpeed call
     * always reaches the sink.
     */
    private float speed;
    private int lastDiff;
    private int lastAudioTs;
    private int lastVideoTs;
    private int audioFrames;
    private int videoFrames;
    private int bufferCount;
    private int audioBufferCount;
    private int reduceCount;
    private int audioWaitCount;
    private int videoWaitCount;
    /**
     * Nine buckets, for the ranges split by the eight bounds in countDiff.
     */
    private final int[] diffBuckets = new int[9];

    /**
     * Puts both sides back to buffering and zeroes the counters and buckets; lastDiff keeps its
     * value.
     */
    public void Create() {
        ClearAudio();
        ClearVideo();
        bufferCount = 0;
        audioBufferCount = 0;
        reduceCount = 0;
        clearBuckets();
    }

    /**
     * With both sinks null, SyncTimer returns without doing anything until the listeners are set
     * again.
     */
    public void Release() {
        audioSink = null;
        videoSink = null;
        logSink = null;
        Create();
    }

    public void setOnAudiosyncAlgorithmListener(AudioSink sink) {
        audioSink = sink;
    }

    public void setOnVideosyncAlgorithmListener(VideoSink sink) {
        videoSink = sink;
    }

    public void setOnLogListener(LogSink sink) {
        logSink = sink;
    }

    public synchronized void InitAudio(long uin) {
        audioBuffering = true;
    }

    public synchronized void InitVideo(long uin) {
        videoBuffering = true;
        if (videoSink != null) {
            videoSink.StartBuffingVideo();
        }
    }

    public synchronized void ClearAudio() {
        audioBuffering = true;
        lastAudioTs = 0;
        audioFrames = 0;
    }

    public synchronized void ClearVideo() {
        videoBuffering = true;
        lastVideoTs = 0;
        videoFrames = 0;
        speed = 0;
    }

    /**
     * The audio engine reports a frame it plays, with its playback timestamp.
     */
    public synchronized int OnAudioCallBack(int uid, int seq, int channelnum, int playbackTs, int bitsPerSample) {
        // Serves as the audio clock when GetAudioPlayingTime answers 0 or less.
        lastAudioTs = playbackTs;
        audioFrames++;
        return 0;
    }

    public synchronized void OnVideoDataCome(boolean fromCache, long timestamp, int seq, boolean keyFrame) {
        videoFrames++;
    }

    public synchronized void ShowNextFrame(long timestamp, long playbackTime) {
        lastVideoTs = (int) timestamp;
    }

    /**
     * force sends playAudio and playVideo even when neither side was buffering.
     */
    public synchronized void SyncTimer(boolean force) {
        int audioTime = 0;
        if (audioSink != null) {
            audioTime = audioSink.GetAudioPlayingTime();
            // Audio counts as present when the buffer has a first frame or playback time is
            // positive.
            boolean hasAudio = audioSink.GetAudioBufferFirstTime() > 0 || audioTime > 0;
            if (audioTime <= 0 && hasAudio) {
                audioTime = lastAudioTs;
            }
            if (!hasAudio) {
                audioWaitCount++;
                // The wait count grows on every empty tick, but audioBufferCount grows only once
                // per stall.
                if (!audioBuffering) {
                    audioBuffering = true;
                    audioBufferCount++;
                    audioSink.BufferAudio();
                }
            } else if (audioBuffering || force) {
                audioBuffering = false;
                audioSink.playAudio();
            }
        }
        if (videoSink == null) {
            return;
        }
        // With no buffered video, the tick ends before any comparison.
        if (videoSink.getVideoBufferFirstTS() <= 0) {
            videoWaitCount++;
            if (!videoBuffering) {
                videoBuffering = true;
                bufferCount++;
                videoSink.BufferVideo();
            }
            return;
        }
        if (videoBuffering || force) {
            videoBuffering = false;
            videoSink.playVideo();
        }
        // With no audio clock, video plays at the base interval.
        if (audioTime <= 0) {
            setSpeed(BASE_INTERVAL);
            return;
        }
        int videoTime = videoSink.getCurrentFrameTime();
        if (videoTime <= 0) {
            videoTime = lastVideoTs;
        }
        // A positive diff means video is ahead. With audio at 5000: video 5200 gives 200, so the
        // interval is 0.05 s; video 4850 gives -150, so 0.03 s; video 3500 gives -1500, so frames
        // before 5000 are dropped.
        int diff = videoTime - audioTime;
        lastDiff = diff;
        countDiff(diff);
        if (diff < -DROP_THRESHOLD) {
            reduceCount++;
            // The drop branch leaves the speed unchanged.
            videoSink.setClearVideoData(audioTime);
            log("video " + (-diff) + "ms behind audio, drop to " + audioTime);
        } else if (diff > SYNC_THRESHOLD) {
            setSpeed(BASE_INTERVAL * 1.25f);
        } else if (diff < -SYNC_THRESHOLD) {
            setSpeed(BASE_INTERVAL * 0.75f);
        } else {
            setSpeed(BASE_INTERVAL);
        }
    }

    private void setSpeed(float interval) {
        // The sink is called only when the interval changes.
        if (interval != speed) {
            speed = interval;
            videoSink.SetSpeed(interval);
        }
    }

    private void log(String text) {
        if (logSink != null) {
            logSink.Synclog(text);
        }
    }

    private void countDiff(int diff) {
        int[] bounds = {-2000, -1000, -600, -300, 300, 600, 1000, 2000};
        int i = 0;
        // Each lower bound is inclusive. A diff of -2000 lands in bucket 1, 0 in bucket 4, and 300
        // in bucket 5.
        while (i < bounds.length && diff >= bounds[i]) {
            i++;
        }
        diffBuckets[i]++;
    }

    private void clearBuckets() {
        for (int i = 0; i < diffBuckets.length; i++) {
            diffBuckets[i] = 0;
        }
        // Wait counts are reset along with the buckets, so they cover the same interval.
        audioWaitCount = 0;
        videoWaitCount = 0;
    }

    public synchronized void getAVInfo(avinfo info) {
        info.AVdiff = lastDiff;
        info.nAudeoLenth = audioFrames;
        info.nVideoLenth = videoFrames;
        info.nBufferTime = bufferCount;
        info.nAudioBuffCount = audioBufferCount;
        info.nReduceTime = reduceCount;
        info.nAudioWaitCount = audioWaitCount;
        info.nVideoWaitCount = videoWaitCount;
        info.nSync = Math.abs(lastDiff) <= SYNC_THRESHOLD ? 1 : 0;
    }

    /**
     * Hands out the A/V difference counts since the last call and starts new ones.
     */
    public synchronized void getAVSyncData(avinterData data) {
        data._avinterless_n2000 = diffBuckets[0];
        data._avinter_n2000_n1000 = diffBuckets[1];
        data._avinter_n1000_n600 = diffBuckets[2];
        data._avinter_n600_n300 = diffBuckets[3];
        data._avinter_n300_300 = diffBuckets[4];
        data._avinter_300_600 = diffBuckets[5];
        data._avinter_600_1000 = diffBuckets[6];
        data._avinter_1000_2000 = diffBuckets[7];
        data._avintermore_2000 = diffBuckets[8];
        data._videowatingcount = videoWaitCount;
        data._audiowatingcount = audioWaitCount;
        data._buff_count = bufferCount;
        data._audio_buf_count = audioBufferCount;
        data._reduce_count = reduceCount;
        // The buffer and drop counts are not reset; they run from Create.
        clearBuckets();
    }
}
