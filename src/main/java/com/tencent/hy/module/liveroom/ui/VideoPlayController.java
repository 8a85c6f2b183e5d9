/*
 * Drives live-room playback of the anchor's stream. tryToPlayVideo uses Wi-Fi state and the shared
 * no-Wi-Fi choice in LiveRoomPopupWindow to decide whether to prompt, skip or call startVideo;
 * startVideo builds the CDN URL, binds reporters and reconnect callbacks through setupReporters
 * and asks the shared receiver to watch, and startVoice does the same for audio. Player callbacks
 * in videoViewHolder set playState to 1, startVideo sets it to 2, and the first frame sets 3,
 * which isPlaying tests. stopVideo and completion reset it to 0. Changes reach the UI as numbered
 * messages on playHandler, and RoomContext's roomService holds the current session between calls.
 */
package com.tencent.hy.module.liveroom.ui;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Surface;
import android.view.View;

import com.qq.qtx.jni.NativeMethodJNI;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.hy.MainApplication;
import com.tencent.hy.common.notification.NotificationListener;
import com.tencent.hy.common.report.DataReporter;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.RandomUtils;
import com.tencent.hy.common.utils.UiUtil;
import com.tencent.hyodcommon.biz.common.network.NetworkChecker;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.kernel.account.UserProfile;
import com.tencent.hy.module.liveroom.widget.LiveRoomPopupWindow;
import com.tencent.hy.module.room.CallEvent;
import com.tencent.hy.module.room.CdnUrlInfo;
import com.tencent.hy.module.room.RoomSeatItem;
import com.tencent.hy.module.room.RoomSession;
import com.tencent.hy.module.room.VoiceCdnInfo;
import com.tencent.hy.module.roomaction.ElapsedTimer;
import com.tencent.qt.base.common.VoiceReconnectListener;
import com.tencent.qt.base.common.VoiceStartParams;
import com.tencent.qt.base.lock.ReportLock;
import com.tencent.qt.base.log.Logger;
import com.tencent.qt.base.monitor.ConnectionMonitor;
import com.tencent.qt.base.report.AudioGapReporterHolder;
import com.tencent.qt.base.report.ConnectionInfoHolder;
import com.tencent.qt.base.report.RealTimeReportHolder;
import com.tencent.qt.base.report.ReportHolder;
import com.tencent.qt.base.report.ReportTaskHolder;
import com.tencent.qt.base.report.VideoCdnQualityReporterHolder;
import com.tencent.qt.base.report.VideoGapReporterHolder;
import com.tencent.qt.base.report.VoiceUdpReporterHolder;
import com.tencent.qt.base.video.RequestKey;
import com.tencent.qt.base.video.VideoImage;
import com.tencent.qt.base.video.VideoViewHolder;
import com.tencent.qt.base.video.dataReportMgr;
import com.tencent.qt.base.voice.AudioEngine;
import com.tencent.qt.base.voice.AudioReceiver;
import com.tencent.qt.base.voice.ReceiverHolder;
import com.tencent.qt.base.voice.Speaker;
import com.tencent.qt.framework.network.HostNameResolver;
import com.tencent.qt.framework.network.Network;
import com.tencent.qt.framework.util.CollectionUtils;

/**
 * 管理直播视频播放控制
 *
 */
public final class VideoPlayController {

    static final String TAG = "VideoPlayController";

    /**
     * Uptime taken in onPrepared; showVideoFrame subtracts it to report the time to the first
     * frame.
     */
    long preparedTime;
    long firstFrameTime;
    /**
     * Set on the first frame and never cleared in this class, so the first-frame report can tell
     * the first playback apart from later restarts.
     */
    boolean firstFrameShown = false;

    FragmentManager fragmentManager;

    /**
     * May be null; every send checks it, so without a handler the state still changes but the UI
     * is not told.
     */
    VideoLiveRoomFragment.RoomMessageHandler playHandler;

    /**
     * The no-Wi-Fi prompt currently shown, if any; both click listeners dismiss it and set it to
     * null.
     */
    ThreeGConfirmDialogFragment noWiFiDialog;

    /**
     * Becomes true after the first successful startVideo and limits the video_start report to that
     * first start.
     */
    boolean started;
    /**
     * Volatile so that a read in isPlaying sees the latest write from any thread.
     */
    volatile int playState = 0;

    /**
     * Lets startVoice send its start_voice report only once per controller.
     */
    private boolean firstVoiceStart = true;
    private ReportLock reportLock = new ReportLock();

    boolean voiceReconnecting;

    /**
     * Reads the anchor from the session in RoomContext and returns 0 when there is none, for
     * example after stopVideo has cleared it.
     */
    static long getAnchorUin() {
        RoomSession rs = RoomContext.getInstance().roomService;
        return rs == null? 0 : rs.getAnchorUin();
    }

    /**
     * The uin > 0 test stops the 0 returned when there is no session from matching a caller's uin
     * of 0.
     */
    public boolean isPlayingAnchor(long uin) {
        return uin > 0 && uin == getAnchorUin() && isPlaying();
    }


    public void resetPlayState() {
        Logger2.info(TAG, "updateVideoStateStop!");
        playState = 0;
    }


    final boolean isPlaying() {
        return playState == 3;
    }

    VideoPlayController(FragmentManager fm) {
        fragmentManager = fm;
    }

    /**
     * Callback set handed to the video receiver in startVideo; its methods update playState and
     * the timing fields and forward events to playHandler.
     */
    private VideoViewHolder videoViewHolder = new VideoViewHolder() {
        @Override
        public void onPreparing() {
            Logger2.debug( TAG, "onPreparing");
            playState = 1;
            new DataReporter.ActionBuilder().setAction("video_preparing")
                    .putString("timestr", String.valueOf(ElapsedTimer.getInstance().getElapsedSinceResume()))
                    .report();
        }

        @Override
        public void onPrepared(int width, int height) {
            Logger2.debug( TAG, "onPrepared with:%d height:%d", width, height);
            preparedTime = SystemClock.uptimeMillis();
        }

        @Override
        public void onBuffering(int percent) {
            Logger2.debug( TAG, "onBuffering progress = %d", percent);
        }

        @Override
        public Surface getSurface() {
            return null;
        }

        @Override
        public void setIsEnableHardwareDecoder(boolean iSenable) {

        }

        @Override
        public boolean IsEnableHardwareDecoder() {
            return false;
        }

        @Override
        public void onCompleted() {
            Logger2.debug( TAG, "onCompeted");
            // Resetting to 0 makes the next frame count as a first frame again, so the playing
            // message and first-frame report are sent again.
            resetPlayState();
            new DataReporter.ActionBuilder().setAction("video_prepar_complete")
                    .putString("timestr", String.valueOf(ElapsedTimer.getInstance().getElapsedSinceResume()))
                    .report();
            if (playHandler != null) {
                playHandler.obtainMessage(3,
                        (int) getAnchorUin(), 0).sendToTarget();
            }
        }

        @Override
        public void showVideoFrame(VideoImage vi) {

            // Runs only while playState is not 3, so it fires once per start. res1 is the delay
            // since onPrepared: prepared at 1000 ms and a frame at 1450 ms give 450.
            if (!(playState == 3)) {
                new DataReporter.ActionBuilder().setAction("show_first_frame")
                        .putLong("timestr", ElapsedTimer.getInstance().getElapsedSinceStart())
                        .putString("res1", String.valueOf(SystemClock.uptimeMillis() - preparedTime))
                        .putString("res2", ElapsedTimer.getInstance().running? "1" : "0")
                        .putString("res3", firstFrameShown? "1" : "0")
                        .putLong("res4", ElapsedTimer.getInstance().getElapsedSinceResume())
                        .enableDebug()
                        .report();
                firstFrameShown = true;
                firstFrameTime = SystemClock.uptimeMillis();
                Logger2.info(TAG, "updateVideoStatePlaying!");
                playState = 3;
                if (playHandler != null) {
                    playHandler.obtainMessage( 5,
                            (int) getAnchorUin(), 0).sendToTarget();
                }
            }

            // Every frame, first or not, is forwarded with its image so the UI can draw it.
            if (playHandler != null) {
                playHandler.obtainMessage( 2, (int) getAnchorUin(), 0, vi).sendToTarget();
            }
        }
    };

    /**
     * Picks one of four outcomes. Off Wi-Fi with no earlier choice (state UNSET and not prompted)
     * it shows the prompt. Off Wi-Fi with AUDIO_ONLY chosen it only shows a toast. With
     * ignoreState or canPlayVideo true it starts video. Otherwise it does nothing: for example,
     * off Wi-Fi with audioOnlyPrompted set and state UNSET, no branch matches.
     */
    final void tryToPlayVideo(RoomSession liveRoom, boolean ignoreState, boolean fromSwitchRoom) {
        Logger2.info(TAG, "tryToPlayVideo, anchor=" + (liveRoom == null ? 0 : liveRoom.getAnchorUin()) + " uncheckState:" + ignoreState
                + " isFirstCall" + fromSwitchRoom);
        if (ignoreState == false && (Network.getInstance().isWifiActive() != true &&
                LiveRoomPopupWindow.audioOnlyPrompted != true && LiveRoomPopupWindow.audioOnlyState == LiveRoomPopupWindow.NoWiFiAudioOnlyState.UNSET)) {
            Logger2.info(TAG, "tryToPlayVideo, [听音频|看视频]");
            Logger2.info(TAG, "showNoWiFiVideoStateDialog");

            if (fragmentManager != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                Fragment prev = fragmentManager.findFragmentByTag("dialog");

                // A prompt that is already attached means one is on screen, so the method returns
                // instead of stacking a second; a detached leftover is removed in the same
                // transaction.
                if (prev != null) {
                    if (prev.isAdded()) {
                        return;
                    }
                    ft.remove(prev);
                }
                ft.addToBackStack(null);

                // Create and show the dialog.
                if (noWiFiDialog != null) {
                    noWiFiDialog.dismiss();
                    noWiFiDialog = null;
                }

                noWiFiDialog = new ThreeGConfirmDialogFragment();

                VideoPlayController.NoWiFiVideoClickListener videoListener = new VideoPlayController.NoWiFiVideoClickListener(this);
                NoWiFiAudioOnlyClickListener audioOnlyListener = new NoWiFiAudioOnlyClickListener(this);

                noWiFiDialog.setClickListeners(videoListener, audioOnlyListener);

                // Not cancelable, so the user has to press one of the two buttons, and each of
                // them records a choice.
                noWiFiDialog.setCancelable(false);

                // show commits the transaction, which throws IllegalStateException once the
                // activity state is saved; the exception is caught, so the call ends without a
                // prompt.
                try {
                    noWiFiDialog.show(ft, "dialog");
                } catch (IllegalStateException ise) {
                    ise.printStackTrace();
                }
            }
        } else if (ignoreState == false && (Network.getInstance().isWifiActive() != true &&
                LiveRoomPopupWindow.audioOnlyState == LiveRoomPopupWindow.NoWiFiAudioOnlyState.AUDIO_ONLY)) {
            Logger2.info(TAG, "tryToPlayVideo, [非wifi网络不自动播]");
            UiUtil.showToast("当前非wifi网络，不自动播放视频", false);
            if (playHandler != null) {
                playHandler.obtainMessage(101, false).sendToTarget();
            }
        } else if (ignoreState == true || canPlayVideo()) {
            // ignoreState bypasses both Wi-Fi checks above.
            startVideo(liveRoom, fromSwitchRoom);

            if (playHandler != null) {
                playHandler.obtainMessage(101, true).sendToTarget();
            }
        }
    }

    /**
     * False whenever audioOnlyPrompted is set. Otherwise it is true on Wi-Fi or when the saved
     * choice is not AUDIO_ONLY, so both UNSET and SHOW_VIDEO allow play off Wi-Fi.
     */
    public static boolean canPlayVideo() {
        return !LiveRoomPopupWindow.audioOnlyPrompted && (Network.getInstance().isWifiActive() ||
                LiveRoomPopupWindow.audioOnlyState != LiveRoomPopupWindow.NoWiFiAudioOnlyState.AUDIO_ONLY);
    }

    /** 返回视频流是否开始观看 */
    final boolean startVideo(RoomSession liveRoom, boolean fromSwitchRoom) {
        // Returns true only when the session and its anchor are both present. A session without an
        // anchor still becomes RoomContext's roomService, but nothing is played.
        boolean ok = false;
        if (liveRoom != null) {
            Logger2.info(TAG, "startVideo, mPlayState:" + playState);

            RoomContext.getInstance().roomService = liveRoom;
            if (liveRoom.anchor != null) {
                ElapsedTimer et = ElapsedTimer.getInstance();
                et.resumeMillis = SystemClock.uptimeMillis();
                // running records whether this start came from a room switch, and the first-frame
                // report sends it as res2.
                et.running = fromSwitchRoom;

                // Reporters and reconnect callbacks are bound to this session each time video
                // starts.
                setupReporters(liveRoom);

                // 2 marks a start that has been requested with no frame yet; the first frame moves
                // it to 3.
                playState = 2;

                Logger2.info(TAG, "start video..vm");
                ReceiverHolder.getInstance().getReceiver().setRender(videoViewHolder != null);

                String cdnUrl = null;
                // cdnUrl stays null when the session has no listeners or the anchor has no best
                // seat, and watch is still called with that null.
                if (!CollectionUtils.isEmpty(liveRoom.listeners) && null != liveRoom.anchor) {
                    RoomSeatItem seatItem = liveRoom.anchor.getBestItem();
                    if (null != seatItem) {
                        // A negative index means none has been chosen yet. A random listener is
                        // picked once and kept, and onVideoNeedReConnect then steps through the
                        // list round-robin.
                        if (liveRoom.currentIndex < 0) {
                            liveRoom.currentIndex = RandomUtils.randomIndex(liveRoom.listeners.size());
                        }
                        CdnUrlInfo cdnUrlInfo = liveRoom.listeners.get(liveRoom.currentIndex);
                        int oneCrossAgoSeatIndex = seatItem.videoId;
                        // The URL is host, video id, then param: host A, video 3 and param B
                        // give A3B.
                        cdnUrl = HostNameResolver.resovleURL(new StringBuffer(cdnUrlInfo.host)
                                .append(oneCrossAgoSeatIndex)
                                .append(cdnUrlInfo.param)
                                .toString());
                    }
                }
                Logger2.info(TAG, "startVideo, cdnUrl:" + cdnUrl + " anchorUin:" + liveRoom.getAnchorUin() + " mainRoomId:", liveRoom.state.roomId);

                // The request key combines the anchor uin, the URL and the room id, and
                // videoViewHolder receives the callbacks for this stream.
                ReceiverHolder.getInstance().getReceiver().getVideoReceiver().watch(new RequestKey(liveRoom.getAnchorUin(), cdnUrl, liveRoom.state.roomId), videoViewHolder);
                if (!started) {
                    new DataReporter.ActionBuilder().setAction("video_start")
                            .putLong("timestr", ElapsedTimer.getInstance().getElapsedSinceStart())
                            .putString("res2", fromSwitchRoom ? "1" : "0")
                            .putLong("anchor", liveRoom.getAnchorUin())
                            .report();
                }
                started = true;
                ok = true;
            }
        }
        return ok;
    }

    public void stopVideo(boolean stopByUser) {
        Logger2.info(TAG, "stopVideo! " + getAnchorUin());

        resetPlayState();
        if (playHandler != null) {
            playHandler.obtainMessage(4,
                    (int) getAnchorUin(), stopByUser ? 1 : 0, 0).sendToTarget();
        }

        // Order matters here: the handler message above reads the anchor uin through roomService,
        // so it goes out before roomService is cleared. After this line getAnchorUin returns 0.
        RoomContext.getInstance().roomService = null;
        ReceiverHolder.getInstance().getReceiver().getVideoReceiver().stop();
    }

    /**
     * 设置上报对象并注册音视频重连回调
     */
    private void setupReporters(RoomSession liveRoom) {
        UserProfile profile = AccountManager.getInstance().userProfile;
        // Runs only when the session, its anchor and the user profile all exist. Builds a
        // ReportHolder keyed by user, anchor, room and sub-room, and hands its parts to the
        // receiver's report manager and monitor. Called from both startVideo and startVoice.
        if (liveRoom != null &&  liveRoom.anchor != null && profile != null) {
            ReportHolder holder = ReportHolder.create(profile.uin, liveRoom.getAnchorUin(),
                    liveRoom.state.roomId, liveRoom.state.subRoomId);

            dataReportMgr videoGapMgr = ReceiverHolder.getInstance().getReportManager();
            // Each sub-reporter is created only when the holder lacks it.
            if (holder.videoGap == null) {
                holder.videoGap = new VideoGapReporterHolder();
            }
            videoGapMgr.setVideoGapReporterHolder(holder.videoGap);

            dataReportMgr audioGapMgr = ReceiverHolder.getInstance().getReportManager();
            if (holder.audioGap == null) {
                holder.audioGap = new AudioGapReporterHolder();
            }
            audioGapMgr.setAudioGapReporterHolder(holder.audioGap);

            dataReportMgr cdnQualityMgr = ReceiverHolder.getInstance().getReportManager();
            if (holder.videoCdnQuality == null) {
                holder.videoCdnQuality = new VideoCdnQualityReporterHolder();
            }
            cdnQualityMgr.setVideoCDNQualitReporterHolder(holder.videoCdnQuality);

            dataReportMgr voiceUdpMgr = ReceiverHolder.getInstance().getReportManager();
            if (holder.voiceUdp == null) {
                holder.voiceUdp = new VoiceUdpReporterHolder();
            }
            voiceUdpMgr.setVoiceUdpReporterHolder(holder.voiceUdp);

            dataReportMgr reportTaskMgr = ReceiverHolder.getInstance().getReportManager();
            if (holder.reportTask == null) {
                holder.reportTask = new ReportTaskHolder();
            }
            reportTaskMgr.setReportTaskHolder(holder.reportTask);

            dataReportMgr realTimeMgr = ReceiverHolder.getInstance().getReportManager();
            if (holder.realTime == null) {
                holder.realTime = new RealTimeReportHolder();
            }
            realTimeMgr.setRealTimeReportHolder(holder.realTime);

            ConnectionMonitor monitor = ReceiverHolder.getInstance().getMonitor();
            if (holder.connectionInfo == null) {
                holder.connectionInfo = new ConnectionInfoHolder();
            }
            monitor.connectionInfoHolder = holder.connectionInfo;

            // Both callbacks act on the liveRoom passed to this call, not on RoomContext's current
            // session.
            ReceiverHolder.getInstance().getReceiver().setOnVoiceReconnectEvent(new VoiceReconnectListener() {
                @Override
                public void onVoiceNeedReConnect() {
                    voiceReconnecting = true;
                    Logger2.info(TAG, "onVoiceNeedReConnect ");
                    Context context = MainApplication.getInstance().getApplicationContext();
                    // A voice reconnect is skipped while audio is still connecting or when the
                    // network is down.
                    if (context != null &&
                            !ReceiverHolder.getInstance().getReceiver().isAudioConnecting() && NetworkChecker.isNetworkConnected(context)) {
                        // Steps to the next voice record and wraps around: with 3 records, index 2
                        // becomes 3 and is then reset to 0.
                        liveRoom.lastIndex = liveRoom.lastIndex + 1;
                        if (liveRoom.lastIndex >= liveRoom.records.size()) {
                            liveRoom.lastIndex = 0;
                        }

                        startVoice(liveRoom);
                    }
                }

                @Override
                public void onVideoNeedReConnect() {
                    Logger2.info(TAG, "onVideoNeedReConnect ");
                    Context context = MainApplication.getInstance().getApplicationContext();
                    // Video reconnects also require canPlayVideo, so an audio-only choice made off
                    // Wi-Fi is respected.
                    if (context != null && NetworkChecker.isNetworkConnected(context) && canPlayVideo()) {
                        // The same round-robin runs over the CDN listeners: with 2 of them, index
                        // 1 wraps to 0. startVideo then rebuilds the URL from the new index.
                        liveRoom.currentIndex = liveRoom.currentIndex + 1;
                        if (liveRoom.currentIndex >= liveRoom.listeners.size()) {
                            liveRoom.currentIndex = 0;
                        }

                        startVideo(liveRoom, false);
                    }
                }
            });
        }
    }

    /**
     * Starts audio for the session's anchor. It needs a session, an anchor and a logged-in
     * profile, and otherwise only logs an error.
     */
    final void startVoice(RoomSession liveRoom) {
        UserProfile profile = AccountManager.getInstance().userProfile;
        if (liveRoom != null && liveRoom.anchor != null && profile != null) {
            setupReporters(liveRoom);

            // The current voice stream is stopped first, and the code below restarts it only if
            // the new configuration succeeds.
            ReceiverHolder.getInstance().getReceiver().getVoiceReceiver().stop();

            VoiceStartParams params = new VoiceStartParams();
            // As with video, a random record is picked once and later advanced by
            // onVoiceNeedReConnect.
            if (liveRoom.lastIndex < 0) {
                liveRoom.lastIndex = RandomUtils.randomIndex(liveRoom.records.size());
            }
            VoiceCdnInfo vci = liveRoom.records.get(liveRoom.lastIndex);
            // url and param are joined as they are: url A and param B give AB.
            params.url = vci.url + vci.param;
            params.roomId = liveRoom.state.roomId;
            params.subRoomId = liveRoom.state.subRoomId;
            params.uin = profile.uin;
            params.anchorUin = liveRoom.getAnchorUin();

            Logger2.info(TAG, "startVoice, voiceUrl:" + params.url + " roomid:" + params.roomId + " anchorUin:" + params.anchorUin);
            AudioReceiver voiceReceiver = ReceiverHolder.getInstance().getReceiver().getVoiceReceiver();
            voiceReceiver.params = params;
            Speaker speaker = AudioEngine.getInstance().speaker;
            // The assignment inside the log call sets the speaker's uin to the anchor uin, which
            // is then passed to the native layer.
            Logger.info("AVTrace|Speaker", "setUID uin=" + (speaker.uin = voiceReceiver.params.anchorUin));
            NativeMethodJNI.SetAnchorID(speaker.uin);
            AudioEngine.getInstance().setDelay(700L);
            // 配置音频通道，成功后才开始收听
            boolean configured;
            // A missing source and a failed configure both count as not configured, and in either
            // case nothing listens.
            if (voiceReceiver.source == null) {
                configured = false;
            } else if (!voiceReceiver.source.configure(voiceReceiver.params)) {
                configured = false;
            } else {
                Logger.verbose("AVTrace|AudioReceive", "Configure successed.");
                configured = true;
            }
            if (configured) {
                AudioReceiver listenReceiver = ReceiverHolder.getInstance().getReceiver().getVoiceReceiver();
                // Set before listen() so the receiver counts as running again after the stop()
                // above.
                listenReceiver.running = true;
                if (listenReceiver.source != null) {
                    listenReceiver.source.listen();
                }
                Logger.debug("AVTrace|AudioReceive", "listen.");
                if (firstVoiceStart) {
                    new DataReporter.ActionBuilder()
                    .setAction("room")
                    .putString("res1", "start_voice")
                    .putLong("timestr", ElapsedTimer.getInstance().getElapsedSinceStart())
                    .report();
                    firstVoiceStart = false;
                }
            } else {
                Logger2.error(TAG, "startVoice parameter error");
            }
        } else {
            // liveRoom may be null on this path, so the log shows null; when there is a session
            // but no anchor or profile, it logs the room id.
            Object roomId = liveRoom == null? "null" : liveRoom.state.roomId;
            Logger2.error(TAG, "startVoice failed:  room=" + roomId);
        }
    }

    /**
     * Stops only audio; video and playState are left as they are.
     */
    static void stopVoice() {
        Logger2.info(TAG, "stopVoice() ");
        ReceiverHolder.getInstance().getReceiver().getVoiceReceiver().stop();
    }

    NotificationListener<CallEvent> phoneStateListener = new NotificationListener<CallEvent>(CallEvent.class) {
        @Override
        public void onNotify(CallEvent notify) {
            // 电话状态变化时会被调用
            // 如果有电话接入，则暂停视频播放

            if (-2 == (notify).type) {
                // The session is saved before stopVideo is called, because stopVideo sets
                // roomService to null.
                Logger2.info(TAG, "phone comes :pause video");

                // 记录当前视频播放状态
                pausedRoom = RoomContext.getInstance().roomService;
                // 停止视频
                stopVideo(false);

                boolean voiceOnly = (notify).voiceOnly;
                if (!voiceOnly) {
                    if (playHandler != null) {
                        playHandler.obtainMessage(15,
                                RoomContext.getInstance().getRoomService()).sendToTarget();
                    }
                } else {
                    ReceiverHolder.getInstance().getReceiver().getVoiceReceiver().setMuted(true);
                }
            } else if (1 == (notify).type) {
                Logger2.info(TAG, "phone ends :resume video");

                Object payload = (notify).data;
                // An end-of-call event that carries no data is ignored.
                if (payload == null) {
                    return;
                }

                boolean voiceOnly = (notify).voiceOnly;
                // In voice-only mode, audio is unmuted and video is retried through the normal
                // checks, so off Wi-Fi the prompt or toast can appear again.
                if (voiceOnly) {
                    ReceiverHolder.getInstance().getReceiver().getVoiceReceiver().setMuted(false);

                    if (pausedRoom != null) {
                        tryToPlayVideo(pausedRoom, false, false);
                    }
                } else {
                    if (playHandler != null) {
                        playHandler.obtainMessage(15,
                                RoomContext.getInstance().getRoomService()).sendToTarget();
                    }
                }
            }
        }
    };

    /**
     * Session saved by the incoming-call path so that the call-end path can retry it.
     */
    RoomSession pausedRoom;

    /**
     * Handles the watch-video choice in the no-Wi-Fi prompt and mirrors the audio-only listener.
     */
    static final class NoWiFiVideoClickListener implements View.OnClickListener {
        final VideoPlayController controller;

        NoWiFiVideoClickListener(VideoPlayController controller) {
            this.controller = controller;
        }

        @Override
        public void onClick(View v) {
            Logger2.info(TAG, "showNoWiFiVideoStateDialog\uff0cuser pick videoing");
            // SHOW_VIDEO stops tryToPlayVideo from prompting again and lets canPlayVideo pass off
            // Wi-Fi unless audioOnlyPrompted is set.
            LiveRoomPopupWindow.audioOnlyState = LiveRoomPopupWindow.NoWiFiAudioOnlyState.SHOW_VIDEO;
            if (controller.playHandler != null) {
                controller.playHandler.obtainMessage(101, true).sendToTarget();
            }
            // Starts on the session that RoomContext holds at this moment rather than one passed
            // in.
            controller.startVideo(RoomContext.getRoomService(), false);
            if (controller.noWiFiDialog != null) {
                controller.noWiFiDialog.dismiss();
                controller.noWiFiDialog = null;
            }
            new DataReporter.ActionBuilder().setAction("nowifi+video_on")
                    .putLong("roomid", RoomContext.getInstance().getRoomId())
                    .putLong("sub_room_id", RoomContext.getInstance().getSubRoomId())
                    .putString("timestr", String.valueOf(ElapsedTimer.getInstance().getElapsedSinceStart()))
                    .report();
            // Sent as a caught exception so that the crash reporter records the choice together
            // with the room id.
            CrashReport.postCatchedException(new Exception("用户选择看视频, roomid:" + RoomContext.getInstance().getRoomId()));
        }
    }
}
