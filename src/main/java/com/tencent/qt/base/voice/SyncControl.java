/*
 * Synchronizes audio and video playback around a SyncAlgorithm. Native jitter callbacks and
 * extracted video frames feed the algorithm, and its play, buffer, clear and speed decisions go to
 * the voice and video listeners set on this object. Call order is constructor, init, then start
 * and stop, then relase. init wires the sinks and starts a background thread that waits on a lock
 * until start sets the status to running. While running, the thread calls SyncTimer about every 25
 * ms and raises a start or exit notice once per status change.
 */
package com.tencent.qt.base.voice;

import android.os.Handler;

import com.qq.qtx.jni.NativeMethodJNI;
import com.tencent.qt.base.common.AudioSink;
import com.tencent.qt.base.common.DataReportListeners;
import com.tencent.qt.base.common.LogSink;
import com.tencent.qt.base.common.MediaSyncCallback;
import com.tencent.qt.base.common.SignalLock;
import com.tencent.qt.base.common.SyncEventListener;
import com.tencent.qt.base.common.ThreadStatusListener;
import com.tencent.qt.base.common.VideoDataDependsListener;
import com.tencent.qt.base.common.VideoSink;
import com.tencent.qt.base.common.VoiceDataDependsListener;
import com.tencent.qt.base.common.avinfo;
import com.tencent.qt.base.common.avinterData;
import com.tencent.qt.base.log.EventListener;
import com.tencent.qt.base.log.EventRegistry;
import com.tencent.qt.base.log.Logger;
import com.tencent.qt.base.video.SyncAlgorithm;
import com.tencent.qt.base.video.VideoFrame;
import com.tencent.qt.base.video.VideoMetaData;

public class SyncControl implements EventListener, MediaSyncCallback {

    private String strName = "AVTrace|SyncControl";
    private SyncEventListener videoSyncControlEvent = null;
    private SyncEventListener voiceSyncControlEvent = null;
    private VoiceDataDependsListener voiceDataDepende = null;
    private VideoDataDependsListener videoDataDepende = null;

    /**
     * Built by prepareSyncRunable; the thread uses the instance that exists when the thread is
     * first created.
     */
    private Runnable AVSyncRunable = null;
    private SyncAlgorithm avSyncAlgorithm = new SyncAlgorithm();
    private Thread avSyncThread = null;
    /**
     * Sync thread state: -1 before start, 0 while running, 2 after stop. The loop also handles 1,
     * but no method in this class sets it.
     */
    private int mSyncThreadStatus = -1;
    /**
     * The sync thread waits on this lock in every state except running, and changestatus signals
     * it to wake the thread.
     */
    private SignalLock mLockObj = new SignalLock();
    /**
     * Filled in place on each exit notice and passed to the inter-data listener, so that listener
     * receives the same object every time.
     */
    private avinterData mavInterData = new avinterData();
    private avinfo mAVInfo = new avinfo();
    private ThreadStatusListener mThreadWorkStatus = null;
    /**
     * Set when the status changes and cleared once the matching notice has been raised, so each
     * change produces at most one notice.
     */
    private boolean mRunstateChanged = false;
    private DataReportListeners.DataReportInterListener dataReportInterEvent = null;
    private DataReportListeners.DataReportInfoListener dataReportInfoEvent = null;

    private Handler mShowAVInfoThreadHandler = null;

    public SyncControl() {
        // The native algorithm is created here, before init registers any sinks on it.
        avSyncAlgorithm.Create();
    }

    /**
     * Invoked through EventRegistry; start adds this object there, and stop and relase remove it.
     */
    @Override
    public void subscribe() {
        getAVInfo();
    }

    /**
     * Resets mAVInfo, lets the algorithm fill it, then passes it to the info listener. After
     * relase the algorithm is null, so the listener receives the reset but unfilled object.
     */
    private void getAVInfo() {
        if (avSyncAlgorithm != null) {
            mAVInfo.reset();
            avSyncAlgorithm.getAVInfo(this.mAVInfo);
        }
        if (null != dataReportInfoEvent)
        {
            dataReportInfoEvent.onVideoAudioInfo(mAVInfo);
        }
    }

    String getName() {
        return strName;
    }

    private boolean prepareCallback()
    {
        Logger.verbose("AVTrace|NativeMethod", "SetJitterSinkCallback");
        // Registers this object so the native layer can call onJitterSinkCallback.
        NativeMethodJNI.SetJitterSinkCallback(this);
        Logger.verbose(getName(), "register jitter callback! handle=" + this.toString());
        return true;
    }

    private boolean prepareSyncRunable() {


        AVSyncRunable = new Runnable() {
            @Override
            public void run() {
                try {
                    // The loop has no exit condition. It ends only when an exception escapes, such
                    // as the InterruptedException that Thread.sleep throws when relase interrupts
                    // the thread, and that case is then logged as a crash.
                    while (true) {
                        // 0 = running; -1, 1 and 2 wait on the lock until the status changes
                        switch (mSyncThreadStatus) {
                            case 0:
                                // The start notice is raised on the first pass after the status
                                // becomes 0, before that pass's timer tick.
                                if (isCanraiseEvent()) {
                                    raiseEvent(mSyncThreadStatus);
                                }
                                avSyncAlgorithm.SyncTimer(false);
                                break;
                            case 1:
                            case 2:
                            case -1:
                                if (isCanraiseEvent())
                                {
                                    raiseEvent(mSyncThreadStatus);
                                }
                                // After stop, the thread raises the exit notice and then waits
                                // here without ending, so a later start resumes the same thread.
                                mLockObj.await();
                                break;
                            default:
                                break;
                        }
                        // The 25 ms sleep follows every branch, so the timer runs at most about 40
                        // times a second. After a wake-up, the new status is acted on only once
                        // this pause ends.
                        Thread.sleep(25);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Logger.error(getName(), "AVSync.Thread.crash.");
                }
            }
        };
        // Starts the thread only if none exists. Because the status is still -1 and no change is
        // flagged, the thread goes straight to waiting on the lock until start is called.
        KeepSyncThreadAlive();
        Logger.verbose(getName(), "AVSync.Thread.start.ThreadID= " + avSyncThread.getId());
        return true;
    }

    private boolean prepareSyncStatusChangedEvent() {
        mThreadWorkStatus = new ThreadStatusListener() {

            @Override
            public void onThreadStart() {
                Logger.verbose(getName(), "prepareSyncStatusChangedEvent.onThreadStart.");
            }

            @Override
            public void onThreadPause() {
            }

            @Override
            public void onThreadExit() {
                // Runs on the sync thread after stop. It clears both buffered streams in the
                // algorithm, then reads the accumulated sync data into mavInterData for the report
                // listener.
                if (avSyncAlgorithm != null) {
                    avSyncAlgorithm.ClearAudio();
                    avSyncAlgorithm.ClearVideo();
                    avSyncAlgorithm.getAVSyncData(mavInterData);
                }
                if (dataReportInterEvent != null) {
                    dataReportInterEvent.onVideoAudioSyncData(mavInterData);
                }
                Logger.verbose(getName(), "prepareSyncStatusChangedEvent.onThreadExit.");
            }
        };

        return true;
    }

    private boolean prepareAudioSyncEvent() {
        // Each play, buffer and clear decision is forwarded to the voice sync listener if one is
        // set. The two timing queries return 0 until a voice dependency listener is set.
        avSyncAlgorithm.setOnAudiosyncAlgorithmListener(new AudioSink() {

            @Override
            public void playAudio() {
                if (voiceSyncControlEvent != null) {
                    voiceSyncControlEvent.onPlay();
                }
            }

            @Override
            public void BufferAudio() {
                if (voiceSyncControlEvent != null) {
                    voiceSyncControlEvent.onBuffer();
                }
            }

            @Override
            public void setClearAudioData(long ts) {
                if (voiceSyncControlEvent != null) {
                    voiceSyncControlEvent.onClear(ts);
                }
            }

            @Override
            public int GetAudioBufferFirstTime() {
                if (voiceDataDepende != null) {
                    return voiceDataDepende.GetAudioBufferFirstTime();
                } else {
                    return 0;
                }
            }

            @Override
            public int GetAudioPlayingTime() {
                if (voiceDataDepende != null) {
                    return voiceDataDepende.GetAudioPlayingTime();
                } else {
                    return 0;
                }
            }
        });
        Logger.verbose(getName(), "register.voice.audiosink!");
        return true;
    }

    private void changestatus(int status)
    {
        // Repeating the current status does nothing, so a second start call neither signals the
        // lock again nor raises a second start notice.
        if (mSyncThreadStatus != status)
        {
            mSyncThreadStatus = status;
            mRunstateChanged = true;
            mLockObj.signal();
        }
    }

    private boolean isCanraiseEvent() {
        return mRunstateChanged;
    }

    private void raiseEvent(int status)
    {
        // The changed flag is cleared only when a status listener exists.
        // prepareSyncStatusChangedEvent installs one, so after init each change to 0 or 2 yields
        // exactly one notice.
        switch (status)
        {
            case 0:
                if (mThreadWorkStatus != null) {
                    mThreadWorkStatus.onThreadStart();
                    mRunstateChanged = false;
                }
                break;
            case 1:
                if (mThreadWorkStatus != null) {
                    mThreadWorkStatus.onThreadPause();
                    mRunstateChanged = false;
                }
                break;
            case 2:
                if (mThreadWorkStatus != null) {
                    mThreadWorkStatus.onThreadExit();
                    mRunstateChanged = false;
                }
                break;
            default:
                break;
        }
    }

    private boolean prepareVideoSyncEvent() {
        // As on the audio side, decisions go to the video sync listener and queries go to the
        // video dependency listener, and each returns 0 when its listener is missing.
        // setClearVideoData passes back the listener's own return value.
        avSyncAlgorithm.setOnVideosyncAlgorithmListener(new VideoSink() {

            @Override
            public void playVideo() {
                if (videoSyncControlEvent != null) {
                    videoSyncControlEvent.onPlay();
                }
            }

            @Override
            public void BufferVideo() {
                if (videoSyncControlEvent != null) {
                    videoSyncControlEvent.onBuffer();
                }
            }

            @Override
            public int setClearVideoData(long ts) {
                if (videoSyncControlEvent != null) {
                    return videoSyncControlEvent.onClear(ts);
                }
                return 0;
            }

            @Override
            public void SetSpeed(float speed) {
                if (videoSyncControlEvent != null) {
                    videoSyncControlEvent.onSpeed(speed);
                }
            }

            @Override
            public void ShowAnchorPauseView() {
            }

            @Override
            public void StartBuffingVideo() {
                Logger.info(strName, "收到数据，开始缓冲。。。");
            }

            @Override
            public int getVideoBufferFirstTS() {
                if (videoDataDepende != null) {
                    return videoDataDepende.getVideoBufferFirstTS();
                } else {
                    return 0;
                }
            }

            @Override
            public int getCurrentFrameTime() {
                if (videoDataDepende != null) {
                    return videoDataDepende.getCurrentFrameTime();
                } else {
                    return 0;
                }
            }
        });
        Logger.verbose(getName(), "register.video.videosink!");

        return true;
    }

    private boolean prepareLogEvent() {
        avSyncAlgorithm.setOnLogListener(new LogSink() {

            @Override
            public void Synclog(String content) {
                Logger.info(getName(), content);
            }
        });
        Logger.verbose(getName(), "register.jitter.Logsink!");
        return true;
    }

    public void setOnVideoSyncListener(SyncEventListener eventListener) {
        this.videoSyncControlEvent = eventListener;
        // Each setter logs the listener through toString, so passing null throws a
        // NullPointerException after the field has already been set to null.
        Logger.verbose(getName(), "setOnVideoSyncListener!" + eventListener.toString());
    }

    public void setOnVoiceSyncListener(SyncEventListener eventListener) {
        this.voiceSyncControlEvent = eventListener;
        Logger.verbose(getName(), "setOnVoiceSyncListener!" + eventListener.toString());
    }

    public void setOnVideoAudioSyncOfDataReportListener(DataReportListeners.DataReportInterListener eventListener) {
        this.dataReportInterEvent = eventListener;
        Logger.verbose(getName(), "setOnVideoAudioSyncOfDataReportListener!" + eventListener.toString());
    }

    public void setOnVideoAuioInfoListener(DataReportListeners.DataReportInfoListener eventListener) {
        this.dataReportInfoEvent = eventListener;
        Logger.verbose(getName(), "setOnVideoAuioInfoListener!" + eventListener.toString());
    }

    public void setOnVoiceSyncDataDependsListener(VoiceDataDependsListener Dep) {
        this.voiceDataDepende = Dep;
        Logger.verbose(getName(), "setOnVoiceSyncDataDependsListener!" + Dep.toString());
    }

    public void setOnVideoSyncDataDependsListener(VideoDataDependsListener Dep) {
        videoDataDepende = Dep;
        Logger.verbose(getName(), "setOnVideoSyncDataDependsListener!" + Dep.toString());
    }

    /**
     * Called by the native layer once prepareCallback has registered this object. It returns the
     * algorithm's answer, or 0 after relase has cleared the algorithm.
     */
    public int onJitterSinkCallback(int uid, int seq, int channelnum, int adjustplaybackTS, int bitspersample) {


        if (avSyncAlgorithm != null)
        {
            return avSyncAlgorithm.OnAudioCallBack(uid, seq, channelnum, adjustplaybackTS, bitspersample);
        }
        return 0;

    }

    public void onBackgroundSwitch() {
        Logger.verbose(getName(), "onBackgroundSwitch");
    }

    public void onFrontgroundSwitch() {
        Logger.verbose(getName(), "onFrontgroundSwitch");
    }


    @Override
    public void onMetaExtracted(VideoMetaData meta) {
    }

    @Override
    public void onFrameExracted(VideoFrame vf) {
        if (avSyncAlgorithm != null) {
            // Frames of type 2 pass true as the last argument and all other frames pass false. The
            // first argument is false in both cases.
            if (vf.type == 2) {
                avSyncAlgorithm.OnVideoDataCome(false, vf.timestamp, vf.seq, true);
            } else {
                avSyncAlgorithm.OnVideoDataCome(false, vf.timestamp, vf.seq, false);
            }
        }
    }

    public void onVideoConnected(long uin, String session, long playbackstarttime) {
        if (avSyncAlgorithm != null) {
            // Clearing before InitVideo drops video state left from an earlier connection before
            // the algorithm is set up for the new uin. onVoiceConnected follows the same order for
            // audio.
            avSyncAlgorithm.ClearVideo();
            Logger.verbose(getName(), "avsync.onVideoConnected.ClearVideo");

            avSyncAlgorithm.InitVideo(uin);
            Logger.verbose(getName(), "avsync.onVideoConnected.InitVideo.uin " + uin);
        }
    }

    public void onVideoDisconnected() {
    }

    public void onVoiceConnected(long uin, String session, long playbackstarttime) {
        if (avSyncAlgorithm != null) {
            avSyncAlgorithm.ClearAudio();
            Logger.verbose(getName(), "avsync.onVoiceConnected.ClearAudio");

            avSyncAlgorithm.InitAudio(uin);
            Logger.verbose(getName(), "avsync.onVoiceConnected.InitAudio.uin " + uin);
        }
    }

    public void onVoiceDisconnected() {
    }

    public void onShowNextFrame(long ts, long playBackTime) {
        if (avSyncAlgorithm != null) {
            avSyncAlgorithm.ShowNextFrame(ts, playBackTime);
        }
    }

    private void KeepSyncThreadAlive() {
        if (avSyncThread != null) {
            if (avSyncThread.isAlive()) {
            }
        }
        // Only a missing thread is created. A thread that has ended, for example after relase, is
        // not restarted, so calling start after relase does not run the loop again.
        if (avSyncThread == null) {
            avSyncThread = new Thread(AVSyncRunable);
            avSyncThread.setName("avSyncRunable");
            avSyncThread.start();
            Logger.verbose(getName(), "avSyncThread.create.in");
        }
    }

    public void start()
    {
        EventRegistry.addListener(this);
        // If init has not run, AVSyncRunable is still null, and the thread started here has no
        // Runnable, so it does nothing.
        KeepSyncThreadAlive();
        changestatus(0);
        Logger.debug(getName(), "avsync.start.");
    }

    public void stop()
    {
        EventRegistry.removeListener(this);
        // Status 2 makes the sync thread raise the exit notice, which clears the algorithm's
        // buffers, and then wait on the lock.
        changestatus(2);
        Logger.debug(getName(), "avsync.stop.");
    }

    public void init()
    {
        // The prepare steps run in this order and each one returns true, so the && chain runs all
        // of them. The sync thread starts before the audio and video sinks are installed.
        if (prepareLogEvent() && prepareCallback() && prepareSyncStatusChangedEvent() && prepareSyncRunable() && prepareAudioSyncEvent() && prepareVideoSyncEvent()) {
            Logger.debug(getName(), "init.call.in.");
        }
    }

    public void relase()
    {
        EventRegistry.removeListener(this);
        if (avSyncThread != null) {
            // The thread is interrupted and joined before the algorithm is released, so once join
            // returns the loop is no longer calling SyncTimer. Joining is skipped when relase runs
            // on the sync thread itself, since a thread joining itself would wait forever.
            avSyncThread.interrupt();
            if (avSyncThread != Thread.currentThread()) {
                try {
                    avSyncThread.join();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag; the algorithm is still released after this.
                    Thread.currentThread().interrupt();
                }
            }
        }
        SyncAlgorithm algorithm = avSyncAlgorithm;
        // The field is cleared before Release, so callbacks that check avSyncAlgorithm for null
        // return early or return 0 instead of using the released object.
        avSyncAlgorithm = null;
        if (algorithm != null) {
            algorithm.Release();
        }
        Logger.debug(getName(), "release.call.in.");
    }
}
