/*
 * Collects playback-quality telemetry for a live audio and video stream as a single shared
 * manager, covering CDN connect timing, stream parse errors, per-tick frame rates, decode
 * failures, frame gaps and audio/video sync drift. Anomalies go out through reporter holders
 * injected after instance(), and each report is skipped while its holder is null. The inner
 * videoNetsenser and audioNetsenser receive connection callbacks, and each owns a
 * ParseStreamReport and a MediaStreamStatus. ConfigParamReport fills the shared mUrlList,
 * mAnchorUin and mRoomID that every report reads. A session runs in this order: onPrepareConnect
 * resets state and marks the room active, onConnected starts parsing, and onPrepareDisconnect
 * sends the CDN summary and stops everything.
 */
package com.tencent.qt.base.video;

import android.util.Log;

import com.tencent.qt.base.common.ConnectionListener;
import com.tencent.qt.base.common.DataReportListeners;
import com.tencent.qt.base.common.MediaStreamStatusListener;
import com.tencent.qt.base.common.avinfo;
import com.tencent.qt.base.common.avinterData;
import com.tencent.qt.base.report.AudioGapReporterHolder;
import com.tencent.qt.base.report.CdnQualityReporterHolder;
import com.tencent.qt.base.report.FrameCallback;
import com.tencent.qt.base.report.RealTimeReportHolder;
import com.tencent.qt.base.report.ReportTaskHolder;
import com.tencent.qt.base.report.VideoGapReporterHolder;
import com.tencent.qt.base.report.VoiceUdpReporterHolder;
import com.tencent.qt.base.report.FrameDecoder;
import com.tencent.qt.base.report.StreamSink;
import com.tencent.qt.base.log.EventListener;
import com.tencent.qt.base.log.EventRegistry;
import com.tencent.qt.base.log.Logger;
import com.tencent.qt.base.voice.VoiceFrameListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One object serves as stream-status, report-info, decode-event and voice-frame listener, so all
 * of these callbacks read and write the same fields below.
 */
public class dataReportMgr implements MediaStreamStatusListener, DataReportListeners.DataReportInfoListener, DataReportListeners.DataReportInterListener, IVideoDecodeEvent, VoiceFrameListener {
    /**
     * Created lazily by instance() and never cleared in the code shown.
     */
    private static dataReportMgr This = null;

    private boolean isReportWork = true;
    private final String TAG = "dataReportMgr";
    /**
     * Updated by the video timer task once per second. The first counts seconds with no frame and
     * the second counts seconds with at least one frame, both since the last video onConnected.
     */
    public static int mZeroFrameCount = 0;
    public static int mNoZeroFrameCount = 0;

    /**
     * Created in the private constructor, so the singleton always has one.
     * ParseStreamReport.onExtraFrameCalled and several setters use it without a null check.
     */
    private videoNetsenser videoNetsenserPtr = null;

    private audioNetsenser audioNetsenserPtr = null;

    /**
     * Both gap reporters are built in the constructor. The video one gets setUporDown(1) and the
     * audio one setLivemode(1L).
     */
    private VideoGapReporter videoGapReport = null;
    private AudioGapReport audioGapReport = null;

    /**
     * Listens to the video CDN connection. It records when connecting started, when it succeeded
     * and when the first frame came, for the CDN quality report, and runs a one-second timer that
     * sorts each second into with-frames or without-frames.
     */
    public class videoNetsenser implements ConnectionListener {
        private CdnQualityReporterHolder mCDNQualituReporter = null;
        private String url = "invalid";
        private final String VIDEO = "Video";
        private long mUin = 0;

        private boolean mIsConnectSuce = false;
        private long startConnTime = 0;
        private long connectTime = 0;
        private long firstFrameArrTime = 0;

        private boolean isFirstFrame = true;
        /**
         * Starts true after each reset and is cleared by onConnected, onDisconnect or onError. If
         * it is still true at report time, the connection closed without any reply; onTimeout
         * leaves it unchanged.
         */
        private boolean isClosedBrforeResponse = true;

        /**
         * setVideoCDNQualitReporterHolder hands the same holder to the audio side too; the
         * cdn_mediatype field tells their records apart.
         */
        public void setCDNQualituReporterHolder(CdnQualityReporterHolder cdnQualityReporterHolder) {
            mCDNQualituReporter = cdnQualityReporterHolder;
        }

        private MediaStreamStatus getMediaStreamStatus() {
            return mVideoMediaStreamStatus;
        }

        /**
         * Stores a formatted wall-clock string that MediaStreamStatus later sends as connect_time.
         */
        private void setConnectTime(String connectTime) {
            mVideoMediaStreamStatus.setConnectTime(connectTime);
        }

        private void setErrorNetRet(int errNetReport) {
            mVideoMediaStreamStatus.setNetRet(errNetReport);
        }

        /**
         * The parse report sends this value as cdn_url in its parse-error records, and the status
         * object keeps it as its own urlCDN.
         */
        private void setUrlCDN(String url) {
            this.url = url;
            mVideoParseStreamReport.setUrlValue(this.url);
            mVideoMediaStreamStatus.setURLCDN(this.url);
        }

        private ParseStreamReport mVideoParseStreamReport = null;
        private MediaStreamStatus mVideoMediaStreamStatus = null;

        /**
         * Video parse reports use their own module, cmd and subcmd numbers. A tick with 10 frames
         * or fewer counts as a low-frame tick.
         */
        public videoNetsenser() {
            mVideoParseStreamReport = new ParseStreamReport(604, 628, 631, "Video",10);
            mVideoMediaStreamStatus = new MediaStreamStatus("Video");
        }

        public ParseStreamReport getParseStreamReportInstance() {
            return mVideoParseStreamReport;
        }

        @Override
        public void onPrepareConnect(long uin) {
            // Runs first so the video room flag is set and sync dedupe state is cleared before the
            // per-connection resets below.
            startVideo();

            mUin = uin;
            // Clears the timing fields. startConnTime stays zero only until the line below sets
            // it, and that non-zero value is what later allows reportCDNConnInfo to send.
            resetCDNParams();
            setConnectTime(getCurTime());
            // Also clears the outer decode-failure tallies. mPreDecodeError is not cleared here,
            // so decode-report dedupe carries across connections.
            resetDecodeParams();
            mVideoMediaStreamStatus.resetParams();
            setErrorNetRet(0);
            // Placeholder until onConnected, onDisconnect or onTimeout supplies the real URL in
            // detail.
            setUrlCDN("invalid");

            // Starts the monitor with anchor mode off and records the watch start and whether AVC
            // hardware decoding is supported.
            AVMonitor.getInstance().setAnchorMode(false);
            AVMonitor.getInstance().start();
            AVMonitor.getInstance().ViewInfo().markStartWatch();
            AVMonitor.getInstance().ViewInfo().markDecoderType(AVCDecoderHelper.isSupportAVCCodec());

            startConnTime = System.currentTimeMillis();

            // onFirstFrameArrived reads this back with Long.parseLong, so it must be written
            // before the first video frame arrives.
            SystemDictionary.instance().set("mobile_down_video_conncectcdn_time", startConnTime);

            // Ties the gap statistics to this session's start time and uin.
            if (videoGapReport != null) {
                videoGapReport.setStartVideoTime(startConnTime);
                videoGapReport.setUin(mUin);
            }

        }

        @Override
        public void onConnected(long param, String detail, long total) {
            // Any connect reply means the close, if one comes, did not happen before a response.
            isClosedBrforeResponse = false;
            connectTime = System.currentTimeMillis();
            mIsConnectSuce = true;
            setUrlCDN(detail);
            mVideoParseStreamReport.starParse();

            // These are static counters, restarted for each video connection.
            mNoZeroFrameCount = 0;
            mZeroFrameCount = 0;
            mIsReceived = false;

            // Cancels the previous task and timer so a reconnect does not leave two timers adding
            // into the shared counters.
            if (mZeroFramsTask != null)
                mZeroFramsTask.cancel();

            // On each tick, a frame seen since the last tick (mIsReceived set by recFirstFrame)
            // adds a non-zero second and clears the flag; otherwise it adds a zero second. For
            // example, frames in seconds one and three but none in two give mNoZeroFrameCount 2
            // and mZeroFrameCount 1.
            mZeroFramsTask = new TimerTask() {
                @Override
                public void run() {
                    // Uses the same monitor as recFirstFrame, so the flag set on the frame thread
                    // is seen and cleared consistently on the timer thread.
                    synchronized (videoNetsenser.this) {
                        if (mIsReceived) {
                            mNoZeroFrameCount += 1;
                            mIsReceived = false;
                        } else {
                            mZeroFrameCount += 1;
                        }
                    }
                }
            };

            if (mZeroFrameTimer != null) {
                mZeroFrameTimer.cancel();
            }
            // A cancelled java.util.Timer cannot take new tasks, so each connect creates a fresh
            // one. The first tick comes after 1000 ms and then every 1000 ms.
            mZeroFrameTimer = new Timer("ZeroFrameTimer");
            mZeroFrameTimer.schedule(mZeroFramsTask, 1000, 1000);
        }

        @Override
        public void onPrepareDisconnect() {
            // The outer stopVideoConnect sends the CDN summary and then calls stop() below; it
            // does nothing if the video room is not active.
            stopVideoConnect();
        }

        @Override
        public void onDisconnect(String detail, long code, String msg) {
            // Unlike the audio side, a video disconnect only records the URL and sends no UDP
            // record.
            setUrlCDN(detail);
            isClosedBrforeResponse = false;
        }

        @Override
        public void onTimeout(String event, String detail) {
            // A video timeout only updates the URL; isClosedBrforeResponse stays as it was.
            setUrlCDN(detail);
        }

        /* call when onError */
        @Override
        public void onError(int code, int detailCode, String errorMsg) {
            // Every code is stored as the status net ret, but a realtime report goes out only for
            // code -4 while the video room is active.
            isClosedBrforeResponse = false;
            setErrorNetRet(code);
            if (isInVideoRoom && (-4 == code)) {
                if (mRealTimeReportHolder != null) {
                    mRealTimeReportHolder.builder()
                            .module(602)
                            .cmd(620)
                            .subCmd(621)
                            .put("desc", "cdn connection failed ")
                            .put("cdn_url", mUrlList.get("Video"))
                            .put("anchor_uin", mAnchorUin)
                            .put("room_id", mRoomID)
                            .put("media_type", "Video")
                            .put("error_net_ret", String.valueOf(code))
                            .put("detail", String.valueOf(detailCode))
                            .put("cause", errorMsg)
                            .send();
                }
            }
        }

        /**
         * Called for every parsed video frame, not just the first. Each call marks the current
         * second as having a frame, and only the first call after a reset stamps
         * firstFrameArrTime.
         */
        public void recFirstFrame() {
            synchronized (this) {
                mIsReceived = true;
            }
            if (isFirstFrame) {
                firstFrameArrTime = System.currentTimeMillis();
                Logger.info(TAG, "FirstFrameArrTime:" + firstFrameArrTime);
                isFirstFrame = false;
            }
        }

        /**
         * Formats the current local time as yyyy-MM-dd HH:mm:ss, building a new formatter on each
         * call.
         */
        private String getCurTime() {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            String curTime = formatter.format(curDate);
            return curTime;
        }


        /**
         * Sends only if onPrepareConnect ran since the last reset, the video room is active and a
         * holder is set. Success is encoded as 0 and failure as 1, and durations are clamped to 0
         * when the event never happened. For example, start 1000, connect 1250 and first frame
         * 1900 send 250 and 900; with no frame, firstFrameArrTime stays 0 and 0 is sent.
         */
        public void reportCDNConnInfo() {
            if ((startConnTime != 0) && isInVideoRoom && (mCDNQualituReporter != null)) {
                mCDNQualituReporter.builder()
                        .put("cdn_mediatype", 1)
                        .put("cdn_connect_success", mIsConnectSuce ? 0 : 1)
                        .put("cdn_connect_time", connectTime > startConnTime ? (connectTime - startConnTime) : 0L)
                        .put("cdn_first_frame_time", firstFrameArrTime > startConnTime ? (firstFrameArrTime - startConnTime) : 0L)
                        .put("cdn_close_before_response", isClosedBrforeResponse ? 1 : 0)
                        .put("cdn_response_code", 0)
                        .send();
            }
            // mUin is cleared even when nothing was sent.
            mUin = 0;
        }

        /**
         * Restores the pre-connect state. With startConnTime at zero, no CDN report can go out
         * until the next onPrepareConnect.
         */
        private void resetCDNParams() {
            mIsConnectSuce = false;
            startConnTime = 0;
            connectTime = 0;
            isClosedBrforeResponse = true;
            firstFrameArrTime = 0;
            isFirstFrame = true;
        }

        private Timer mZeroFrameTimer = null;
        private TimerTask mZeroFramsTask = null;
        private boolean mIsReceived = false;

        /**
         * The timer and task are cancelled together only when a timer exists. Stopping the parse
         * report unregisters it from EventRegistry, and firstFrameArrTime is kept until the next
         * resetCDNParams.
         */
        public void stop() {
            if (mZeroFrameTimer != null) {
                mZeroFrameTimer.cancel();
                mZeroFrameTimer = null;
                mZeroFramsTask.cancel();
                mZeroFramsTask = null;
            }
            mIsReceived = false;
            mVideoParseStreamReport.stopParse();
            // The live-watch report is sent before the monitor is stopped.
            AVDataReportWatchLive.report();
            AVMonitor.getInstance().stop();
            isFirstFrame = true;
        }
    }

    /**
     * The audio counterpart of videoNetsenser. It has no zero-frame timer and no AVMonitor calls,
     * but it sends UDP records on disconnect and on join or heartbeat timeouts.
     */
    public class audioNetsenser implements ConnectionListener {
        private CdnQualityReporterHolder mCDNQualituReporter = null;
        private String url = "invalid";
        private final String AUDIO = "Audio";

        private boolean mIsConnectSuce = false;
        private long startConnTime = 0;
        private long connectTime = 0;
        private long firstFrameArrTime = 0;

        private boolean isFirstFrame = true;
        private boolean isClosedBrforeResponse = true;

        public void setCDNQualituReporterHolder(CdnQualityReporterHolder cdnQualityReporterHolder) {
            mCDNQualituReporter = cdnQualityReporterHolder;
        }

        private void setUrlCDN(String url) {
            this.url = url;
            mAudioParseStreamReport.setUrlValue(this.url);
            mAudioMediaStreamStatus.setURLCDN(this.url);
        }

        private void setConnectTime(String connectTime) {
            mAudioMediaStreamStatus.setConnectTime(connectTime);
        }

        private void setCodeNetRet(int errNetReport) {
            mAudioMediaStreamStatus.setNetRet(errNetReport);
        }

        ParseStreamReport mAudioParseStreamReport = null;
        MediaStreamStatus mAudioMediaStreamStatus = null;

        public audioNetsenser() {
            // Audio parse reports use their own module, cmd and subcmd numbers, with a low-frame
            // threshold of 15 frames per tick.
            mAudioParseStreamReport = new ParseStreamReport(603, 628, 629, "Audio",15);
            mAudioMediaStreamStatus = new MediaStreamStatus("Audio");
        }

        public ParseStreamReport getParseStreamReport() {
            return mAudioParseStreamReport;
        }

        public MediaStreamStatus getMediaStreamStatus() {return mAudioMediaStreamStatus;}

        @Override
        public void onPrepareConnect(long uin) {
            // Must run before startConnTime is set on the next lines; resetting afterwards would
            // zero the start time and block the CDN report.
            resetCDNParams();
            // Only sets the voice room flag, which gates the audio error and CDN reports.
            startVoice();
            startConnTime = System.currentTimeMillis();
            if (audioGapReport != null) {
                audioGapReport.setStartAudioTime(startConnTime);
            }
            setConnectTime(getCurTime());
            mAudioMediaStreamStatus.resetParams();
            setCodeNetRet(0);
            setUrlCDN("invalid");
        }

        @Override
        public void onConnected(long param, String detail, long total) {
            isClosedBrforeResponse = false;
            setUrlCDN(detail);
            mAudioParseStreamReport.starParse();
            connectTime = System.currentTimeMillis();
            mIsConnectSuce = true;
        }

        @Override
        public void onPrepareDisconnect() {
            stopVoiceConnect();
        }

        @Override
        public void onDisconnect(String detail, long code, String msg) {
            // Besides recording the URL, sends a UDP disconnect record when a holder is set. Field
            // 403 carries the audio URL from mUrlList, which is null if ConfigParamReport never
            // received an audio URL.
            isClosedBrforeResponse = false;
            setUrlCDN(detail);

            if (mVoiceUDPReporterHolder != null) {
                mVoiceUDPReporterHolder
                        .putDisconnect(401, "1")
                        .putDisconnect(402, "0")
                        .putDisconnect(403, mUrlList.get("Audio"))
                        .putDisconnect(406, "2")
                        .putDisconnect(405, "2")
                        .sendDisconnect();
            }
        }

        @Override
        public void onTimeout(String event, String detail) {
            // event must be non-null because equals is called on it. Events other than the two
            // named ones only update the URL.
            setUrlCDN(detail);
            if (event.equals("event.joinroom.timeout")) {
                // Passes 12 as code and -4 as detailCode. onError checks code against -4, so this
                // only stores net ret 12 and clears isClosedBrforeResponse, with no realtime
                // report.
                onError(12,-4,"event_voice_joinroom_timeout");
                if (mVoiceUDPReporterHolder != null) {
                    mVoiceUDPReporterHolder
                            .putJoinTimeout(401, "1")
                            .putJoinTimeout(402, "0")
                            .putJoinTimeout(403, mUrlList.get("Audio"))
                            .putJoinTimeout(404, "1")
                            .putJoinTimeout(405, "2")
                            .sendJoinTimeout();
                }
            } else if (event.equals("event.heartbeat.timeout")) {
                // A heartbeat timeout sends only the UDP record, without touching the net ret.
                if (mVoiceUDPReporterHolder != null) {
                    mVoiceUDPReporterHolder
                            .putHeartbeatTimeout(401, "1")
                            .putHeartbeatTimeout(402, "0")
                            .putHeartbeatTimeout(403, mUrlList.get("Audio"))
                            .putHeartbeatTimeout(406, "1")
                            .putHeartbeatTimeout(405, "2")
                            .sendHeartbeatTimeout();
                }
            }
        }

        private void resetCDNParams() {
            mIsConnectSuce = false;
            startConnTime = 0;
            connectTime = 0;
            isClosedBrforeResponse = true;
            firstFrameArrTime = 0;
            isFirstFrame = true;
        }

        /**
         * Same record as the video side with cdn_mediatype 2. It does not clear any uin, since the
         * audio side keeps none.
         */
        public void reportCDNConnInfo() {
            if ((startConnTime != 0) && isInVideoRoom && (mCDNQualituReporter != null)) {
                mCDNQualituReporter.builder()
                        .put("cdn_mediatype", 2)
                        .put("cdn_connect_success", mIsConnectSuce ? 0 : 1)
                        .put("cdn_connect_time", connectTime > startConnTime ? (connectTime - startConnTime) : 0L)
                        .put("cdn_first_frame_time", firstFrameArrTime > startConnTime ? (firstFrameArrTime - startConnTime) : 0L)
                        .put("cdn_close_before_response", isClosedBrforeResponse ? 1 : 0)
                        .put("cdn_response_code", 0)
                        .send();
            }
        }

        @Override
        public void onError(int code, int detailCode, String errorMsg) {
            // Gated on the voice room flag rather than the video one, and this record also carries
            // the formatted time.
            isClosedBrforeResponse = false;
            setCodeNetRet(code);
            if (isInVoiceRoom && (-4 == code)) {
                if (mRealTimeReportHolder != null) {
                    mRealTimeReportHolder.builder()
                            .module(602)
                            .cmd(620)
                            .subCmd(621)
                            .put("desc", "cdn connection failed ")
                            .put("cdn_url", mUrlList.get("Audio"))
                            .put("anchor_uin", mAnchorUin)
                            .put("room_id", mRoomID)
                            .put("media_type", "Audio")
                            .put("error_net_ret", String.valueOf(code))
                            .put("detail", String.valueOf(detailCode))
                            .put("cause", errorMsg)
                            .put("time", getCurTime())
                            .send();
                }
            }
        }

        /**
         * Called for every parsed audio frame; only the first one after a reset records the
         * arrival time.
         */
        public void recFirstFrame() {
            if (isFirstFrame) {
                firstFrameArrTime = System.currentTimeMillis();
                Logger.info("dataReportMgr", "FirstFrameArrTime:" + firstFrameArrTime);
                isFirstFrame = false;
            }
        }

        private String getCurTime() {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            String curTime = formatter.format(curDate);
            return curTime;
        }

        /**
         * Only stops parsing. Connection timing stays until the next onPrepareConnect resets it.
         */
        public void stop() {
            mAudioParseStreamReport.stopParse();
        }
    }

    /**
     * Receives the CDN URL and an id for each media type. For audio the id becomes mAnchorUin, and
     * for video it becomes mRoomID. strMediaType must be non-null.
     */
    public class ConfigParamReport implements StreamSink {
        @Override
        public void onCDNUrlInvalid(String strMediaType, String strCDNUrl, long id) {
            Log.e(TAG, "type:" + strMediaType + ",url:" + strCDNUrl + ",id:" + id);
            if (strMediaType.equals("Audio")) {
                mAnchorUin = id;
                final String url = mUrlList.get(strMediaType);
                // Compared before the put below, so it checks against the previous audio URL. A
                // first or changed audio URL resets both statuses' per-room dedupe state.
                if (url == null || !url.equals(strCDNUrl)) {
                    resetAllParams();
                }
            } else if (strMediaType.equals("Video")) {
                mRoomID = id;
            }

            // Stored even when null or empty, so later reports carry that value as the URL.
            mUrlList.put(strMediaType, strCDNUrl);
            if (strCDNUrl == null || strCDNUrl.isEmpty()) {
                // A null or empty URL sends an invalid-URL record. For video, mRoomID has already
                // been updated above, so the record carries the new room id.
                reportCDNUrlInvalid(strMediaType, strCDNUrl);
            }
        }

        private void reportCDNUrlInvalid(String strMediaType, String strCDNUrl) {
            if (mRealTimeReportHolder != null) {
                mRealTimeReportHolder.builder()
                        .module(601)
                        .cmd(622)
                        .subCmd(623)
                        .put("desc", "cnd url invalid ")
                        .put("cdn_url", strCDNUrl)
                        .put("anchor_uin", mAnchorUin)
                        .put("room_id", mRoomID)
                        .put("media_type", strMediaType)
                        .send();
            }
        }
    }

    /**
     * Tracks parse health for one media type. Between starParse and stopParse it is registered
     * with EventRegistry, and each subscribe() call turns the frames counted since the previous
     * call into a frame rate. Parse and payload errors are counted as consecutive runs, and each
     * error state is reported once until a different state or a reset intervenes.
     */
    public class ParseStreamReport implements EventListener, FrameDecoder {
        private boolean isWork = true;
        private int mModuleID = 0;
        private int mCmd = 0;
        private int mSubCmd = 0;
        private String urlCDN = "";
        /**
         * A run must go over 100 events in a row before it is reported; a good frame clears the
         * parse and invalid-data runs.
         */
        private final int PARSERRECDATATIMESTHR = 100;
        private final int PARSERRECDATAINVALIDTMTHR = 100;
        private final int PARSERDATAINVALIDTIMESTHR = 100;

        private int mParserRecDataTimes = 0;
        private int mParserRecDataInvalidTimes = 0;
        private int mParsedDataInvalid = 0;

        /**
         * The last error state sent. reportStreamParseRTE drops repeats of it until resetParam
         * sets it back to -1.
         */
        private int preErrorState = -1;
        private int parseErrorCode = 0;

        /**
         * Frames counted since the last subscribe(). lostFrameSuccessfully counts consecutive
         * ticks at or below NORMALFRAMENUMSTHROLD.
         */
        private int curFrameNum = 0;
        private int NORMALFRAMENUMSTHROLD = 40;
        private final int FRAMETIMEGAP = 1;
        private int lostFrameSuccessfully = 0;
        private final int LOSTFRAMESUCCESNUM_1 = 1;
        private final int LOSTFRAMESUCCESNUM_2 = 10;
        private final int LOSTFRAMESUCCESNUM_3 = 100;

        private String mMediaType;
        private Timer mTimer = null;
        private long mTimePre = 0;
        private boolean isFirstFrame = true;

        public ParseStreamReport(int moduleID, int cmd, int subCmd, String MediaType,int normalFrameNums) {
            // isWork is always true here because field initializers run before the constructor
            // body.
            if (isWork) {
                NORMALFRAMENUMSTHROLD = normalFrameNums;
                mModuleID = moduleID;
                mCmd = cmd;
                mSubCmd = subCmd;
                mMediaType = MediaType;
            }
        }

        @Override
        public void subscribe() {
            // The rate is frames times 1000 divided by the elapsed milliseconds, using integer
            // division. For example, 25 frames over 1250 ms give 20. The first call ever assumes
            // 1000 ms, and a non-positive elapsed time also falls back to 1000.
            int timeDeltal = 1000;
            // mTimePre is not cleared by starParse, so the first tick after a restart measures
            // from the previous session's last tick.
            if (0 != mTimePre) {
                timeDeltal = (int) (System.currentTimeMillis() - mTimePre);
                if (timeDeltal <= 0) {
                    timeDeltal = 1000;
                }
            }

            if (mMediaType.equals("Video")) {
                AVMonitor.getInstance().ViewInfo().markRecNetFrameRateVideo(curFrameNum * 1000 / timeDeltal);
            } else if (mMediaType.equals("Audio")) {
                AVMonitor.getInstance().ViewInfo().markRecNetFrameRateVoice(curFrameNum * 1000 / timeDeltal);
            }

            // For video with a threshold of 10, a tick with 10 frames extends the low-frame run
            // and a tick with 11 ends it.
            if (curFrameNum <= NORMALFRAMENUMSTHROLD) {
                lostFrameSuccessfully++;
                reportFrameRateLost(lostFrameSuccessfully);
            } else {
                lostFrameSuccessfully = 0;
            }
            // Restarts the per-tick count and the tick timestamp for the next rate calculation.
            curFrameNum = 0;
            mTimePre = System.currentTimeMillis();
        }

        private void reportFrameRateLost(final int lostFrame) {
        }

        /**
         * Despite the name, this only unregisters from EventRegistry, which stops the subscribe()
         * calls.
         */
        private void cancelTimerTask() {
            EventRegistry.removeListener(this);
        }

        private void initTimerTask() {
            EventRegistry.addListener(this);
        }

        public void setUrlValue(String url) {
            if (isWork) {
                urlCDN = url;
            }
        }

        /**
         * Clears the error runs, the dedupe state and the frame counts, but keeps mTimePre and the
         * thresholds.
         */
        private void resetParam() {
            if (isWork) {
                mParserRecDataTimes = 0;
                mParserRecDataInvalidTimes = 0;
                mParsedDataInvalid = 0;
                preErrorState = -1;
                parseErrorCode = 0;

                curFrameNum = 0;

                lostFrameSuccessfully = 0;
            }
        }

        @Override
        public void onParseStreamError(boolean isErrorFrame, final int errorState) {
            // Stored even when isWork is false, and sent as parese_error with the next parse
            // report.
            parseErrorCode = errorState;
            if (isWork) {
                if (isErrorFrame) {
                    mParserRecDataTimes += 1;
                    // Error frames report state 2 on the 101st in a row, or immediately when
                    // errorState is 1; the run then restarts from 0. For example, 101 consecutive
                    // error frames send error_param 101.
                    if (mParserRecDataTimes > PARSERRECDATATIMESTHR || (errorState == 1)) {
                        reportStreamParseRTE(2, mParserRecDataTimes, "parse the stream is error");
                        mParserRecDataTimes = 0;
                    }
                } else {
                    // Frames with invalid net data form a separate run that reports state 1 after
                    // more than 100 in a row.
                    mParserRecDataInvalidTimes += 1;
                    if (mParserRecDataInvalidTimes > PARSERRECDATAINVALIDTMTHR) {
                        reportStreamParseRTE(1, mParserRecDataInvalidTimes, "net stream is invalid");
                        mParserRecDataInvalidTimes = 0;
                    }
                }
            }
        }

        @Override
        public void onExtraFrameCalled(byte[] bArray, int errorFrameState) {
            // Any media type other than "Video" goes to the audio netsenser. This call marks
            // first-frame time and, for video, the zero-frame flag.
            if (mMediaType.equals("Video")) {
                videoNetsenserPtr.recFirstFrame();
            } else {
                audioNetsenserPtr.recFirstFrame();
            }

            // The frame callback receives raw frames from both media types, since the type is not
            // checked here.
            if (mCalledFrameVideo != null) {
                mCalledFrameVideo.onFrameCalled(bArray);
            }

            curFrameNum += 1;

            if (isWork) {
                // Any frame, even an empty one, ends both runs from onParseStreamError.
                mParserRecDataTimes = 0;
                mParserRecDataInvalidTimes = 0;
                int dataLength = bArray == null ? -1 : bArray.length;
                // A null or empty payload extends the invalid-payload run and returns early while
                // the run is at 100 or less. On the 101st, state 3 is reported and execution falls
                // through to reset the run to 0; a non-empty frame also resets it.
                if (dataLength <= 0) {
                    mParsedDataInvalid += 1;
                    if (mParsedDataInvalid > PARSERDATAINVALIDTIMESTHR) {
                        reportStreamParseRTE(3, mParsedDataInvalid, "the frame parsed is invalid");
                    } else {
                        return;
                    }
                }
                mParsedDataInvalid = 0;
            }
        }

        /**
         * Resets before registering, so the first subscribe() sees zeroed counts.
         */
        public void starParse() {
            resetParam();
            initTimerTask();
        }

        /**
         * The counters are left as they are until the next starParse resets them.
         */
        public void stopParse() {
            cancelTimerTask();
            isFirstFrame = true;
        }

        private void reportStreamParseRTE(int errorState, int errorParam, String parseErrorInfor) {
            // Only a change of state is reported. Repeated state-2 bursts within one session send
            // one record unless a state 1 or 3 report comes in between or starParse resets the
            // dedupe.
            if (preErrorState != errorState) {
                preErrorState = errorState;

                if (mRealTimeReportHolder != null) {
                    mRealTimeReportHolder.builder()
                            .module(mModuleID)
                            .cmd(mCmd)
                            .subCmd(mSubCmd)
                            .put("desc", mMediaType + " net data parse failed")
                            .put("cdn_url", urlCDN)
                            .put("anchor_uin", mAnchorUin)
                            .put("room_id", mRoomID)
                            .put("error_state", errorState)
                            .put("error_param", errorParam)
                            .put("parese_error", parseErrorCode)
                            .put("msg", parseErrorInfor)
                            .send();
                }
            }
        }
    }

    /**
     * Tracks, for one media type, whether stream data is arriving. It sends a connection-failure
     * record when a nothing-received notice comes while the net ret differs from the one last
     * reported.
     */
    public class MediaStreamStatus implements MediaStreamStatusListener {
        private int mAudioNothingReceiveTimes = 0;
        /**
         * With a limit of 0, the first notice in a run already exceeds it.
         */
        private int MAXAUDIONOTHINGRECTIMES = 0;

        private int mErrorNetRet = 0;
        /**
         * Starts at -1, so the first notice reports unless the net ret is also -1.
         */
        private int preAduioErrorNetRet = -1;

        private String mediaType = "";
        private String urlCDN = "";
        private String mConnectTime = "";
        private String msg = "";
        private int receFrameNums = 0;
        private final int RECFRAMNUMS = 0;

        /**
         * True once at least one onStreamReceive has arrived since resetParams.
         */
        public boolean isRecveData() {
            return receFrameNums > RECFRAMNUMS ? true : false;
        }

        /**
         * Called on each connect from onPrepareConnect. Dedupe state survives it, so reconnects in
         * the same room do not resend a net ret already reported.
         */
        public void resetParams() {
            mErrorNetRet = 0;
            receFrameNums = 0;
        }

        /**
         * Called from the constructor and from resetAllParams when the audio URL changes.
         */
        public void enterNewRoom() {
            mAudioNothingReceiveTimes = 0;
            preAduioErrorNetRet = -1;
        }

        public void setURLCDN(String url) {
            urlCDN = url;
        }

        public void setConnectTime(String connectTime) {
            mConnectTime = connectTime;
        }

        public void setNetRet(int netRet) {
            mErrorNetRet = netRet;
        }

        public MediaStreamStatus(String MediaType) {
            mediaType = MediaType;
            // Both resets run so a new status starts with clean connection and room state.
            resetParams();
            enterNewRoom();
        }


        @Override
        public void onNothingReceive(String inforMation) {
            // For example, after a reset the net ret is 0 and the previous is -1, so the first
            // notice reports and sets the previous to 0. Further notices stay silent until onError
            // stores a different code such as -4.
            msg = inforMation;
            mAudioNothingReceiveTimes += 1;
            if ((mAudioNothingReceiveTimes > MAXAUDIONOTHINGRECTIMES) && (mErrorNetRet != preAduioErrorNetRet)) {
                reportMediaStatus();
                preAduioErrorNetRet = mErrorNetRet;
                mAudioNothingReceiveTimes = 0;
            }
        }

        @Override
        public void onStreamReceive() {
            // Receiving data ends the nothing-received run.
            receFrameNums += 1;
            mAudioNothingReceiveTimes = 0;
        }

        @Override
        public void onStreamInterrup() {
        }


        /**
         * The URL is looked up in mUrlList by media type, not taken from this object's urlCDN.
         */
        public void reportMediaStatus() {
            if (mRealTimeReportHolder != null) {
                mRealTimeReportHolder.builder()
                        .module(602)
                        .cmd(620)
                        .subCmd(621)
                        .put("desc", "cdn connection failed ")
                        .put("cdn_url", mUrlList.get(mediaType))
                        .put("anchor_uin", mAnchorUin)
                        .put("room_id", mRoomID)
                        .put("media_type", this.mediaType)
                        .put("error_net_ret", "" + mErrorNetRet)
                        .put("connect_time", "" + mConnectTime)
                        .put("time_out_msg", msg)
                        .send();
            }
        }
    }

    /**
     * The callback gets every parsed frame's bytes from both the video and audio parse reports.
     */
    public void setCalledFrameVideo(FrameCallback framecallback) {
        mCalledFrameVideo = framecallback;
    }

    private FrameCallback mCalledFrameVideo = null;

    /**
     * Forwards to the gap reporter made in the constructor.
     */
    public void setVideoGapReporterHolder(VideoGapReporterHolder holder) {
        videoGapReport.setVideoGapReporterHolder(holder);
    }

    public void setAudioGapReporterHolder(AudioGapReporterHolder audioReporterHolder) {
        audioGapReport.setAudioReporter(audioReporterHolder);
    }

    private VoiceUdpReporterHolder mVoiceUDPReporterHolder = null;

    public void setVoiceUdpReporterHolder(VoiceUdpReporterHolder udpReporterHolder) {
        mVoiceUDPReporterHolder = udpReporterHolder;
    }

    /**
     * One holder is shared by both media types; their records differ by cdn_mediatype 1 or 2.
     */
    public void setVideoCDNQualitReporterHolder(CdnQualityReporterHolder cdnReporterHolder) {
        videoNetsenserPtr.setCDNQualituReporterHolder(cdnReporterHolder);
        audioNetsenserPtr.setCDNQualituReporterHolder(cdnReporterHolder);
    }

    private ReportTaskHolder mReportTaskHolder = null;

    public void setReportTaskHolder(ReportTaskHolder reportHolder) {
        mReportTaskHolder = reportHolder;
    }

    public ReportTaskHolder getReportTaskInstacne() {
        return mReportTaskHolder;
    }

    private RealTimeReportHolder mRealTimeReportHolder = null;

    public void setRealTimeReportHolder(RealTimeReportHolder realTimeReportHolder) {
        mRealTimeReportHolder = realTimeReportHolder;
    }

    public RealTimeReportHolder getRealTimeReportHolder() {
        return mRealTimeReportHolder;
    }

    private ConfigParamReport mConfigParamReport = null;

    /**
     * Created on first request and reused after that.
     */
    public ConfigParamReport getConfigParamReportInstance() {
        if (mConfigParamReport == null) {
            mConfigParamReport = new ConfigParamReport();
        }

        return mConfigParamReport;
    }

    /**
     * The netsensers are inner-class instances bound to this manager, so they read its room flags,
     * URL map and reporter holders.
     */
    private dataReportMgr() {
        if (videoGapReport == null) {
            videoGapReport = new VideoGapReporter();
        }
        videoGapReport.setUporDown(1);
        if (audioGapReport == null) {
            audioGapReport = new AudioGapReport();
        }
        audioGapReport.setLivemode(1L);
        if (videoNetsenserPtr == null) {
            videoNetsenserPtr = new videoNetsenser();
        }
        if (audioNetsenserPtr == null) {
            audioNetsenserPtr = new audioNetsenser();
        }
    }

    /**
     * Creates the manager on the first call and returns that same object on later calls.
     */
    public static dataReportMgr instance() {
        if (This == null) {
            This = new dataReportMgr();
        }
        return This;
    }

    public videoNetsenser getVideoNetsenser() {
        return videoNetsenserPtr;
    }

    /**
     * Exposed as the listener type so stream code can feed this media's nothing-received and
     * stream-received events straight into its status object.
     */
    public MediaStreamStatusListener getVideoMediaStreamStatus() {
        return videoNetsenserPtr.getMediaStreamStatus();
    }

    public audioNetsenser getAudioNetsenser() {
        return audioNetsenserPtr;
    }

    public MediaStreamStatusListener getAudioMediaStreamStatus() {
        return audioNetsenserPtr.getMediaStreamStatus();
    }

    private boolean isInRoom = false;

    private boolean start() {
        isInRoom = true;
        resetSyncRTEParam();

        VideoDataMonitor.getInstance().start(true);
        return true;
    }

    private boolean isInVideoRoom = false;
    private boolean isInVoiceRoom = false;

    /**
     * Sets the flag that gates video error and CDN reports. It also clears sync dedupe so a new
     * session can report sync problems again.
     */
    private void startVideo() {
        isInVideoRoom = true;
        resetSyncRTEParam();
        VideoDataMonitor.getInstance().start(true);
    }

    private void startVoice() {
        isInVoiceRoom = true;
    }

    private boolean stop() {
        if (isInRoom) {
            if (videoNetsenserPtr != null) {
                videoNetsenserPtr.reportCDNConnInfo();
                videoNetsenserPtr.stop();
            }
            if (audioGapReport != null) {
                audioGapReport.onReportGap();
            }
            if (videoGapReport != null) {
                videoGapReport.reportVideoGapAll();
            }
            if (audioNetsenserPtr != null) {
                audioNetsenserPtr.stop();
            }
        }
        VideoDataMonitor.getInstance().stop();
        mGapTime = 0;
        lastAudioFrameTime = 0;
        isInRoom = false;
        return true;
    }

    public void stopVideoConnect() {
        // The CDN report must run while isInVideoRoom is still true, because reportCDNConnInfo
        // checks it; the flag is cleared only at the end.
        if (isInVideoRoom) {
            if (videoGapReport != null) {
                videoGapReport.reportVideoGapAll();
            }
            if (videoNetsenserPtr != null) {
                videoNetsenserPtr.reportCDNConnInfo();
                videoNetsenserPtr.stop();
            }
            VideoDataMonitor.getInstance().stop();
        }
        // Cleared even when no room was active, so the next session's first frame is not measured
        // against an old timestamp.
        mGapTime = 0;
        isInVideoRoom = false;
    }

    public void stopVoiceConnect() {
        // Sends the audio gap summary and the CDN record, then stops audio parsing. This happens
        // only when the voice room is active.
        if (isInVoiceRoom) {
            if (audioGapReport != null) {
                audioGapReport.onReportGap();
            }
            if (audioNetsenserPtr != null) {
                audioNetsenserPtr.reportCDNConnInfo();
                audioNetsenserPtr.stop();
            }
        }
        lastAudioFrameTime = 0;
        isInVoiceRoom = false;
    }

    /**
     * Wall-clock times of the last video frame with a timestamp and of the last audio frame; 0
     * means none yet in this session.
     */
    private long mGapTime = 0;
    private long lastAudioFrameTime = 0;

    @Override
    public void onFrame(byte[] frameData, long timestamp, short frameType, long samplingRate, long frameId) {
        long currentTimeMillis = System.currentTimeMillis();

        // The first audio frame marks first arrival, and later frames push the gap since the
        // previous one. For example, frames at 1000, 1020 and 1060 ms give recFirstFrame, then
        // gaps of 20 and 40.
        if (lastAudioFrameTime != 0) {
            audioGapReport.pushGapReport(currentTimeMillis - lastAudioFrameTime);
        } else {
            audioGapReport.recFirstFrame();
        }
        lastAudioFrameTime = System.currentTimeMillis();
    }

    @Override
    public void onStreamReceive() {
    }

    @Override
    public void onNothingReceive(String inforMation) {
        // Each nothing-received notice marks a breakdown, a cache event and a reconnect in the
        // monitor.
        AVMonitor.getInstance().ViewInfo().breakDownEvent().Happend();

        AVMonitor.getInstance().ViewInfo().markStreamCache();

        AVMonitor.getInstance().ViewInfo().markStreamReconnect();
    }

    @Override
    public void onStreamInterrup() {
    }

    public void onAudioDataPlayingTime(long timestamp) {
        AVMonitor.getInstance().ViewInfo().markAudioTimestamp(timestamp);
    }

    @Override
    public void onVideoFrameArrived(VideoImage image, long bufferTime) {
        // Any arriving frame clears the decode-failure tallies, so a decode report needs more than
        // 100 failures with no arrived frame in between.
        mFailedTypeNums[0] = 0;
        mFailedTypeNums[1] = 0;
        mFailedTypeNums[2] = 0;
        topFailedNums = 0;

        // Frames with timestamp 0 skip monitoring and the gap measure; gaps run between
        // consecutive frames with a non-zero timestamp.
        if (image.timestamp != 0) {
            VideoDataMonitor.getInstance().addReciveFrame();

            AVMonitor.getInstance().ViewInfo().markVideoTimestamp(image.timestamp);

            AVMonitor.getInstance().ViewInfo().markRecvNetPack();

            AVMonitor.getInstance().ViewInfo().markRenderSize(bufferTime);

            if (0 != mGapTime && videoGapReport != null) {
                videoGapReport.pushGapReport(System.currentTimeMillis() - mGapTime);
            }
            mGapTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onFirstFrameArrived(VideoImage image) {
        // Reads the value stored by video onPrepareConnect. If the stored value is not a valid
        // long, Long.parseLong throws.
        long startConnCdnTime = Long.parseLong(SystemDictionary.instance().load("mobile_down_video_conncectcdn_time"));
        if (videoGapReport != null) {
            long useconnectcdn = System.currentTimeMillis() - startConnCdnTime;
            long startvideodecodetime = System.currentTimeMillis();
            // The current time is passed as the moment video decoding started.
            videoGapReport.onReportFirstFrame(startvideodecodetime);
        }
    }

    /**
     * Index of the failure type last reported, so the same dominant type is not reported twice in
     * a row.
     */
    private int mPreDecodeError = -1;
    private int mPreDecodeParam = 0;

    private final int MAXDECODEFAILEDFRAMENUMS = 100;
    /**
     * Tallies failures by state 1 to 3 at index state minus 1. A state outside 1 to 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    private int[] mFailedTypeNums = new int[]{0, 0, 0};
    private int topFailedNums = 0;
    private boolean isHardwareDecoded = true;

    @Override
    public void onVideoDecodeFailed(VideoFrame frame, int state, boolean isHardware) {
        // Recorded so the next decode report tells whether the failing decoder was hardware.
        isHardwareDecoded = isHardware;
        mFailedTypeNums[state - 1]++;
        assertReport();
    }

    @Override
    public void switchToSoftDecoder() {
        AVMonitor.getInstance().ViewInfo().markDecoderType(false);
    }

    @Override
    public void onVideoDecodeBefore(VideoFrame frame) {
        // Adds this frame's byte length to the stream byte count; frame.content must be non-null.
        AVMonitor.getInstance().ViewInfo().markStreamBytes(frame.content.length);
    }

    @Override
    public void onVideoAudioSyncData(avinterData data) {
        AVDataReportWatchLiveAVSync.report(data);
    }

    @Override
    public void onVideoAudioInfo(avinfo info) {
        if (info == null) {
            // A null info is reported as its own exception type, with zero values and the same
            // dedupe as other sync reports.
            reportSyncRTExc("avinfo is null", 0, 0, 0);
            Logger.error(TAG, "avinfo is null");
        } else {
            // A frame with an absolute AVdiff above 500 counts as out of sync. The sum keeps the
            // sign, and maxDiff keeps the largest magnitude together with its sign.
            if (Math.abs(info.AVdiff) > UNSYNCDIFFTHROLD) {
                unSyncFrameTimes++;
                sumLongDiff += info.AVdiff;
                if (Math.abs(info.AVdiff) > Math.abs(maxDiff)) {
                    maxDiff = info.AVdiff;
                }

                // The 11th consecutive out-of-sync frame reports the average, sum divided by
                // count; for example, 11 frames at +600 send ave_diff 600. maxDiff is read by the
                // report before the reset below.
                if (unSyncFrameTimes > MAXUNSYNCFRAMENUMS) {
                    reportSyncRTExc("unsync exception", sumLongDiff / unSyncFrameTimes, info.nAudeoLenth, info.nVideoLenth);
                    unSyncFrameTimes = 0;
                    sumLongDiff = 0;
                    maxDiff = 0;
                }
            } else {
                // A frame back in sync ends the run, so the count, sumLongDiff and maxDiff all
                // restart.
                unSyncFrameTimes = 0;
                sumLongDiff = 0;
                maxDiff = 0;
            }

            // Every non-null info goes to the monitor, whether or not it is in sync.
            AVMonitor.getInstance().ViewInfo().markAVInfo(info);
        }
    }


    private void assertReport() {
        // On the 101st failure since the last reset, the dominant type is chosen. If it differs
        // from the last one reported, it is sent with its count and the tallies reset; otherwise
        // they keep growing and each further failure is checked again. For example, 60 failures of
        // type 1 and 41 of type 2 send state 1 with param 60.
        topFailedNums++;
        if (MAXDECODEFAILEDFRAMENUMS < topFailedNums) {
            int maxIndex = getMaxIndex();
            if (maxIndex != mPreDecodeError) {
                reportDecodeRTExcep(maxIndex + 1, mFailedTypeNums[maxIndex]);
                mPreDecodeError = maxIndex;
                mPreDecodeParam = mFailedTypeNums[maxIndex];
                resetDecodeParams();
            }
        }
    }

    // 0<=index<=2
    private int getMaxIndex() {
        // Ties keep the lower index; for example, counts {5, 5, 5} give 0.
        int maxIndex = 0;
        if (mFailedTypeNums[0] < mFailedTypeNums[1]) {
            maxIndex = 1;
        }

        if (mFailedTypeNums[maxIndex] < mFailedTypeNums[2]) {
            maxIndex = 2;
        }

        return maxIndex;
    }

    private void resetDecodeParams() {
        mFailedTypeNums[0] = 0;
        mFailedTypeNums[1] = 0;
        mFailedTypeNums[2] = 0;
        topFailedNums = 0;
    }

    /**
     * errorState is the 1-based failure type, and errorParam is how many times it occurred.
     */
    private void reportDecodeRTExcep(int errorState, int errorParam) {
        if (mRealTimeReportHolder != null) {
            mRealTimeReportHolder.builder()
                    .module(605)
                    .cmd(624)
                    .subCmd(625)
                    .put("desc", "video decode failed ")
                    .put("cdn_url", mUrlList.get("Video"))
                    .put("anchor_uin", mAnchorUin)
                    .put("room_id", mRoomID)
                    .put("error_state", String.valueOf(errorState))
                    .put("error_param", String.valueOf(errorParam))
                    .put("hardware_decode", "" + isHardwareDecoded)
                    .send();
        }
    }

    /**
     * Keyed by "Audio" and "Video" and filled by ConfigParamReport. get returns null for a type
     * not yet received.
     */
    private LinkedHashMap<String, String> mUrlList = new LinkedHashMap<String, String>();
    private long mAnchorUin = 0;
    private long mRoomID = 0;

    /**
     * Called when the audio URL changes, so a new room can report the same net ret again.
     */
    private void resetAllParams() {
        audioNetsenserPtr.getMediaStreamStatus().enterNewRoom();
        videoNetsenserPtr.getMediaStreamStatus().enterNewRoom();
    }

    /**
     * Sync thresholds: an absolute AVdiff above 500 is out of sync, and more than 10 such frames
     * in a row trigger a report.
     */
    private long UNSYNCDIFFTHROLD = 500;
    private int MAXUNSYNCFRAMENUMS = 10;
    private long sumLongDiff = 0;
    private int unSyncFrameTimes = 0;
    private long maxDiff = 0;
    private String preUnsyncExcType = "";


    private void reportSyncRTExc(String excepType, long averageDiff, int audioLength, int videoLength) {
        // Dedupes by exception-type string, so "avinfo is null" and "unsync exception" can each
        // report once per session. preUnsyncExcType is updated even when no holder is set, so a
        // skipped report is not retried.
        if (!excepType.equals(preUnsyncExcType)) {
            if (mRealTimeReportHolder != null) {
                mRealTimeReportHolder.builder()
                        .module(606)
                        .cmd(626)
                        .subCmd(627)
                        .put("desc", "audio and video sync is failed ")
                        .put("audio_url", mUrlList.get("Audio"))
                        .put("anchor_uin", mAnchorUin)
                        .put("room_id", mRoomID)
                        .put("video_url", mUrlList.get("Video"))
                        .put("excep_type", excepType)
                        .put("ave_diff", averageDiff)
                        .put("max_diff", maxDiff)
                        .put("audioLength", String.valueOf(audioLength))
                        .put("videoLength", String.valueOf(videoLength))
                        .send();
            }
            preUnsyncExcType = excepType;
        }
    }

    /**
     * Called from startVideo, so each video session can report each sync exception type once more.
     */
    private void resetSyncRTEParam() {
        preUnsyncExcType = "";
        unSyncFrameTimes = 0;
        sumLongDiff = 0;
        maxDiff = 0;
    }

    public void setVideoWH(int mVideoWidth, int mVideoHeight) {
        // Forwards the video dimensions to the gap reporter.
        videoGapReport.setVideoWH(mVideoWidth, mVideoHeight);
    }
}
