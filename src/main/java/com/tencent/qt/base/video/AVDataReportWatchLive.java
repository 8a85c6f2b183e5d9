/*
 * Builds the viewer-side counterpart of the live report: a download report with bid, tid, module
 * and action all set. Its values come from SystemDictionary entries, a few static fields, and
 * watch statistics from AVMonitor. Several values are loaded with the self-live keys of
 * AVDataReportSelfLive and sent under this class's keys, so both reports read those same stored
 * entries. Room identity fields survive resetContextData, which runs after every report attempt,
 * and are cleared only by resetAll.
 */
package com.tencent.qt.base.video;

import com.tencent.qt.base.log.Logger;
import com.tencent.qt.base.report.ReportTask;

public final class AVDataReportWatchLive {	
	//上报字段
	public static final String BID = "b_sng_im_ReportID_Video";
	public static final String TID = "ReportID_Mobile_Download";
	public static final String MODULE = "audio_video";
	public static final String ACTION = "watch_live";

	
	public static final String MOBILE_DOWNLOAD_BATTERLEVEL = "moible_down_batteryLevel";	
	public static final String MOIBLE_DOWNLOAD_BATTERYLEVEL_TIME = "moible_down_batteryLevel_time";
	
	/**
	 * Holds the same string as the self-live constant of the same name.
	 */
	public static final String MOIBLE_UPLOAD_HWENCODER_FAILED = "moible_upload_HWencoder_failed";
	
	/**
	 * These two are filled from AVMonitor's view info at report time: the size of the break-down
	 * event and the watch duration, not stored entries.
	 */
	public static final String MOIBLE_DOWN_LIVE_DURATION = "moible_down_live_duration";
	public static final String MOIBLE_DOWN_NODATA_TIMES = "moible_down_nodata_times";
	
	public static final String PLAYER_MAIN_ROOM_ID = "player_main_room_id";
	public static final String PLAYER_SUB_ROOM_ID = "player_sub_room_id";
	public static final String PLAYER_ANCHOR_UIN = "player_anchor_uin";
	public static final String START_BUTTON_PRESS_TIME = "mobile_down_startbuttonpress_time";
	public static final String STOP_BUTTON_PRESS_TIME = "mobile_down_stopbuttonpress_time";

	public static final String VIDEO_QUICK_ENTER_ROOM_TIME = "mobile_down_video_quickenterroom_time";
	public static final String VIDEO_QUICK_ENTER_ROOM_RESPONSE_TIME = "mobile_down_video_quickenterroom_response_time";

	public static final String VIDEO_CONNECT_CDN_TIME = "mobile_down_video_conncectcdn_time";
	public static final String VIDEO_FIRST_FRAME_TIME = "mobile_down_video_firstframe_time";
	public static final String VIDEO_SHOW_FIRST_FRAME_TIME = "mobile_down_video_showfirstframe_time";
	
	
	//音频视频数据时间
	public static final String AUDIO_PING_TIME = "mobile_down_audio_ping_time";
	public static final String AUDIO_PING_RESPONSE_TIME = "mobile_down_audio_ping_response_time";
	public static final String AUDIO_CONNECT_SERVER_TIME = "mobile_down_audio_connectaudioserver_time";		
	public static final String AUDIO_CONNECT_SERVER_TIMEOUT_TIME = "mobile_down_audio_connectaudioserver_timeout_time";
	public static final String AUDIO_JOIN_ROOM_TIME = "mobile_down_audio_joinroom_time";
	public static final String AUDIO_JOIN_ROOM_RESPONSE_TIME = "mobile_down_audio_joinroom_respone_time";
	public static final String AUDIO_JOIN_ROOM_RESPONSE_TIMEOUT_TIME = "mobile_down_audio_joinroom_respone_timeout_time";
	public static final String AUDIO_JOIN_ROOM_STATE = "mobile_down_audio_joinroom_success";
	public static final String AUDIO_FIRST_FRAME_TIME = "mobile_down_audio_firstframe_time";
	
	//缓存字段
	public static long  	mPlayerMainRoomId = 0;
	public static long		mPlayerSubRoomId = 0;
	public static long  	mPlayerAnchorUin = 0;
	public static long  	mStartButtonPressTime = 0;
	public static long  	mStopButtonPressTime = 0;
	public static long  	mVideoQuickEnterRoomTime = 0;
	public static long  	mVideoQuickEnterRoomResponseTime = 0;
	public static long  	mVideoConnectCdnTime = 0;
	public static long  	mVideoFirstFrameTime = 0;
	public static long  	mVideoShowFirstFrameTime = 0;
	public static long	    mAudioPingTime = 0;
	public static long	    mAudioPingResponseTime = 0;
	public static long  	mAudioConnectServerTime = 0;
	public static long  	mAudioConnectServerTimeoutTime = 0;
	public static long  	mAudioJoinRoomTime = 0;
	public static long  	mAudioJoinRoomResponseTime = 0;
	public static long  	mAudioJoinRoomResponseTimeoutTime = 0;
	public static int  	mAudioJoinRoomState = 0;
	public static long  	mAudioFirstFrameTime = 0;
	/**
	 * Zeroed by neither reset method; report takes the battery level from SystemDictionary and
	 * computes the battery time from the clock instead.
	 */
	public static long  	mBatteryLevel = 0;
	public static long 	mBatterytime = 0;
	
	/**
	 * Clears the per-view timing fields but keeps room identity and battery fields, so the room
	 * ids persist across views until resetAll.
	 */
	public static void resetContextData(){
		mStartButtonPressTime = 0;
		mStopButtonPressTime = 0;
		mVideoQuickEnterRoomTime = 0;
		mVideoQuickEnterRoomResponseTime = 0;
		mVideoConnectCdnTime = 0;
		mVideoFirstFrameTime = 0;
		mVideoShowFirstFrameTime = 0;
		mAudioPingTime = 0;
		mAudioPingResponseTime = 0;
		mAudioConnectServerTime = 0;
		mAudioConnectServerTimeoutTime = 0;
		mAudioJoinRoomTime = 0;
		mAudioJoinRoomResponseTime = 0;
		mAudioJoinRoomResponseTimeoutTime = 0;
		mAudioJoinRoomState = 0;
		mAudioFirstFrameTime = 0;	
	}
	
	public static void resetAll(){
		mPlayerMainRoomId = 0;
		mPlayerSubRoomId = 0;
		mPlayerAnchorUin = 0;
		resetContextData();
	}
	
	/**
	 * Sends one download report. The battery-time base is the audio connect-server time stored
	 * under the self-live key, parsed as a long. If that entry is null or not numeric, the
	 * NumberFormatException is logged and no report is sent, yet the finally block still resets
	 * the context.
	 */
	public static void report(){
		long nStatsInfoTime;
		String strStatsInfoTime;	
		
		try{
			strStatsInfoTime = SystemDictionary.instance().load(AVDataReportSelfLive.AUDIO_CONNECT_SERVER_TIME);
			nStatsInfoTime = Long.parseLong(strStatsInfoTime);
			ReportTask task = dataReportMgr.instance().getReportTaskInstacne();
			if (task != null){
				// Audio connect, first-frame and ping-response values and the battery level are
				// loaded with AVDataReportSelfLive keys. Video values are loaded with this class's
				// keys. Join-room time, join-room response and connect timeout come from static
				// fields. A stored base of 5000 read at clock 65000 gives a battery time of 60000.
				task.newReport().setBid(AVDataReportWatchLive.BID).setTid(AVDataReportWatchLive.TID).setModule(AVDataReportWatchLive.MODULE).setAction(AVDataReportWatchLive.ACTION)
				.put(AVDataReportWatchLive.AUDIO_CONNECT_SERVER_TIME,	 	SystemDictionary.instance().load(AVDataReportSelfLive.AUDIO_CONNECT_SERVER_TIME))	
				.put(AVDataReportWatchLive.AUDIO_CONNECT_SERVER_TIMEOUT_TIME, mAudioConnectServerTimeoutTime)
				.put(AVDataReportWatchLive.AUDIO_FIRST_FRAME_TIME, 		SystemDictionary.instance().load(AVDataReportSelfLive.AUDIO_FIRST_FRAME_TIME))
				.put(AVDataReportWatchLive.AUDIO_JOIN_ROOM_RESPONSE_TIME, mAudioJoinRoomResponseTime)
				.put(AVDataReportWatchLive.AUDIO_JOIN_ROOM_TIME, 			mAudioJoinRoomTime)
				.put(AVDataReportWatchLive.AUDIO_PING_RESPONSE_TIME, 		SystemDictionary.instance().load(AVDataReportSelfLive.AUDIO_PING_RESPONSE_TIME))
				.put(AVDataReportWatchLive.VIDEO_CONNECT_CDN_TIME, 		SystemDictionary.instance().load(AVDataReportWatchLive.VIDEO_CONNECT_CDN_TIME))
				.put(AVDataReportWatchLive.VIDEO_FIRST_FRAME_TIME, 		SystemDictionary.instance().load(AVDataReportWatchLive.VIDEO_FIRST_FRAME_TIME))
				.put(AVDataReportWatchLive.VIDEO_QUICK_ENTER_ROOM_RESPONSE_TIME, SystemDictionary.instance().load(AVDataReportWatchLive.VIDEO_QUICK_ENTER_ROOM_RESPONSE_TIME))
				.put(AVDataReportWatchLive.VIDEO_QUICK_ENTER_ROOM_TIME, 	SystemDictionary.instance().load(AVDataReportWatchLive.VIDEO_QUICK_ENTER_ROOM_TIME))			
				.put(AVDataReportWatchLive.VIDEO_SHOW_FIRST_FRAME_TIME,   SystemDictionary.instance().load(AVDataReportWatchLive.VIDEO_SHOW_FIRST_FRAME_TIME))
				.put(AVDataReportWatchLive.MOBILE_DOWNLOAD_BATTERLEVEL,	SystemDictionary.instance().load(AVDataReportSelfLive.MOBILE_UPLOAD_BATTERLEVEL))
				.put(AVDataReportWatchLive.MOIBLE_DOWNLOAD_BATTERYLEVEL_TIME, System.currentTimeMillis() - nStatsInfoTime)
				.put(MOIBLE_DOWN_NODATA_TIMES, AVMonitor.getInstance().ViewInfo().breakDownEvent().size())
				.put(MOIBLE_DOWN_LIVE_DURATION,AVMonitor.getInstance().ViewInfo().getWatchDruation())
				.send();
			}
		}catch(NumberFormatException e){
			// Only the parse failure is caught here; this return still passes through the finally
			// block.
			Logger.logException(e);
			return;
		}finally{
			// Runs on success, when no task is available and after a parse failure alike.
			resetContextData();
		}		
	}	
}
