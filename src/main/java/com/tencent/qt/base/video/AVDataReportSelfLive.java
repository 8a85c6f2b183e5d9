/*
 * Collects timing, state and environment figures for a broadcaster's live session and sends them
 * as one report under the string keys declared below. Most figures are read back by key from
 * SystemDictionary when dataReport runs. A few timeout and response values come instead from the
 * public static fields here, which other code can set directly. dataReport builds the report only
 * if dataReportMgr supplies a ReportTask, then zeroes the per-session fields and cleans up the RTT
 * event of AVMonitor. All state is static and shared by every caller, and getCameraDataReport
 * lazily keeps a single cameraDataReport.
 */
package com.tencent.qt.base.video;

import com.tencent.qt.base.report.ReportTask;

public final class AVDataReportSelfLive {
	public static final String BID = "b_sng_im_ReportID_Video";
	
	/**
	 * The only header value dataReport sets on the report, through setTid.
	 */
	public static final String TID = "ReportID_Mobile_Upload";
	public static final String MODULE = "audio_video";
	public static final String ACTION = "self_live";
	
	//主动上报字段
	//用户点击事件
	public static final String START_LIVE_TIME = "mobile_upload_video_livebuttonpress_time";
	public static final String STOP_LIVE_TIME = "moible_upload_stoplivebuttonpress_time";
	public static final String MOBILE_UPLOAD_BATTERLEVEL = "moible_upload_batteryLevel";
	/**
	 * Never loaded from storage: dataReport fills it with the current clock minus the stored
	 * START_LIVE_TIME.
	 */
	public static final String MOIBLE_UPLOAD_BATTERYLEVEL_TIME = "moible_upload_batteryLevel_time";
	//RTT指标统计
	public static final String MOIBLE_UPLOAD_RTT_TIME_0_100 = "moible_upload_RTT_time_0_100";
	public static final String MOIBLE_UPLOAD_RTT_TIME_100_300 = "moible_upload_RTT_time_100_300";
	public static final String MOIBLE_UPLOAD_RTT_TIME_300_600 = "moible_upload_RTT_time_300_600";
	public static final String MOIBLE_UPLOAD_RTT_TIME_600_1000 = "moible_upload_RTT_time_600_1000";
	public static final String MOIBLE_UPLOAD_RTT_TIME_MORETHAN_1000 = "moible_upload_RTT_time_morethan_1000";
	
	/**
	 * The hardware encoder and decoder failure, speed test and server address and port keys are
	 * all loaded from SystemDictionary as stored strings and reported unchanged.
	 */
	public static final String MOIBLE_UPLOAD_HWENCODER_FAILED = "moible_upload_HWencoder_failed";
	public static final String MOIBLE_UPLOAD_HWDECODER_FAILED = "moible_upload_HWdecoder_failed";
	public static final String MOIBLE_UPLOAD_TEST_SPEED = "moible_upload_test_speed";
	public static final String MOIBLE_UPLOAD_VIDEOIP = "moible_upload_videoip";
	public static final String MOIBLE_UPLOAD_VIDEOPORT = "moible_upload_videoport";
	public static final String MOIBLE_UPLOAD_AUDIOIP = "moible_upload_audioip";
	public static final String MOIBLE_UPLOAD_AUDIOPORT = "moible_upload_audioport";
	

	//视频打开时间信息
	public static final String VIDEO_PING_TIME = "mobile_upload_video_ping_time";
	public static final String VIDEO_PING_RESPONSE_TIME = "mobile_upload_video_ping_response_time";
	public static final String VIDEO_CONNECT_SERVER_TIME = "mobile_upload_video_connectvideoserver_time";
	public static final String VIDEO_CONNECT_SERVER_STATE = "mobile_upload_video_connectvideoserver_success";
	public static final String VIDEO_CONNECT_SERVER_FINISH_TIME = "mobile_upload_video_connectvideoserversuccess_time";
	public static final String VIDEO_JOIN_ROOM_TIME = "mobile_upload_video_joinroom_time";
	public static final String VIDEO_JOIN_ROOM_RESPONSE_TIME = "mobile_upload_video_joinroom_response_time";
	public static final String VIDEO_JOIN_ROOM_STATE = "mobile_upload_video_joinroom_success";
	public static final String VIDEO_MEDIA_TYPE_TIME = "mobile_upload_video_mediatype_time";
	public static final String VIDEO_MEDIA_TYPE_RESPONSE_TIME = "mobile_upload_video_mediatype_response_time";
	public static final String VIDEO_MEDIA_TYPE_TIMEOUT_TIME = "mobile_upload_video_mediatype_timeout_time";
	public static final String VIDEO_CAMERA_CAPTURE_TIME = "mobile_upload_video_cameracapture_time";
	public static final String VIDEO_CAMERA_CAPTURE_FINISH_TIME = "mobile_upload_video_cameracapture_end_time";
	public static final String VIDEO_CAMERA_CAPTURE_25FRAME_TIME = "mobile_upload_video_cameracapture25frame_time";
	public static final String VIDEO_START_LIVE_TIME = "mobile_upload_video_startlive_time";
	public static final String VIDEO_START_LIVE_RESPONSE_TIME = "mobile_upload_video_startlive_response_time";
	public static final String VIDEO_START_LIVE_TIMEOUT_TIME = "mobile_upload_video_startlive_timeout_time";
	public static final String VIDEO_START_LIVE_STATE = "mobile_upload_video_startlive_success";
	public static final String VIDEO_STOP_LIVE_TIME = "mobile_upload_video_endlive_time";
	public static final String VIDEO_STOP_LIVE_RESPONSE_TIME = "mobile_upload_video_endlive_response_time";
	public static final String VIDEO_STOP_LIVE_TIMEOUT_TIME = "mobile_upload_video_endlive_timeout_time";
			
	
	//音频打开时间信息
	public static final String AUDIO_PING_TIME = "mobile_upload_audio_ping_time";
	public static final String AUDIO_PING_RESPONSE_TIME = "mobile_upload_audio_ping_response_time";
	public static final String AUDIO_CONNECT_SERVER_TIME = "mobile_upload_audio_connectaudioserver_time";		
	public static final String AUDIO_CONNECT_SERVER_TIMEOUT_TIME = "mobile_upload_audio_connectaudioserver_timeout_time";
	public static final String AUDIO_JOIN_ROOM_TIME = "mobile_upload_audio_joinroom_time";
	public static final String AUDIO_JOIN_ROOM_RESPONSE_TIME = "mobile_upload_audio_joinroom_respone_time";
	public static final String AUDIO_JOIN_ROOM_RESPONSE_TIMEOUT_TIME = "mobile_upload_audio_joinroom_respone_timeout_time";
	public static final String AUDIO_JOIN_ROOM_STATE = "mobile_upload_audio_joinroom_success";
	public static final String AUDIO_FIRST_FRAME_TIME = "mobile_upload_audio_firstframe_time";
			
	
	//直播分享信息
	public static final String START_SHARE_CAMERA = "start_share_camera";
	public static final String SHARE_CAMERA_FAILED = "share_camera_failed";
	public static final String SHARE_FAILED_ERROR_CODE = "share_failed_error_code";
	//缓存信息	
	public static long 	mStartLiveTime = 0;
	public static long 	mStopLiveTime = 0;
	public static long  	mVideoPingTime = 0;
	public static long		mVideoPingResponseTime = 0;
	public static long  	mVideoConnectServerTime = 0;
	/**
	 * The state fields are int, unlike the long timing fields; 0 is also the value every reset
	 * leaves, so a stored 0 looks the same as a state never set.
	 */
	public static int  	mVideoConnectServerState = 0;
	public static long  	mVideoConnectServerFinishTime = 0;
	public static long 	mVideoJoinRoomTime = 0;
	public static long  	mVideoJoinRoomResponseTime = 0;
	public static int  	mVideoJoinRoomState = 0;
	public static long  	mVideoMediaTypeTime = 0;
	public static long  	mVideoMediaTypeResponseTime = 0;
	public static long  	mVideoMediaTypeTimeoutTime = 0;
	public static long	 	mVideoCameraCaptureTime = 0;
	public static long 	mVideoCameraCaptureFinishTime = 0;
	public static long 	mVideoCameraCapture25FrameTime = 0;
	public static long 	mVideoStartLiveTime = 0;
	public static long  	mVideoStartLiveResponseTime = 0;
	public static long  	mVideoStartLiveTimeoutTime = 0;
	public static int  	mVideoStartLiveState = 0;
	public static long     mVideoStopLiveTime = 0;
	public static long  	mVideoStopLiveResponseTime = 0;
	public static long  	mVideoStopLiveTimeoutTime = 0;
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
	 * Zeroed along with the rest, but dataReport reads the battery level from SystemDictionary and
	 * computes the battery time itself, so these two values do not reach the report.
	 */
	public static long  	mBatteryLevel = 0;
	public static long 	mBatterytime = 0;
	
	/**
	 * Created on the first getCameraDataReport call and kept from then on; neither reset method
	 * clears it.
	 */
	public static cameraDataReport mcameraDataReport;
	
	/**
	 * Zeroes every cache field above, the battery fields included. It leaves mcameraDataReport and
	 * all SystemDictionary entries untouched, so the next dataReport still loads whatever values
	 * were last stored there.
	 */
	public static void resetContextData(){
		mStartLiveTime = 0;
		mStopLiveTime = 0;	
		mBatterytime = 0;
		mBatteryLevel = 0;
		mVideoPingTime = 0;
		mVideoPingResponseTime = 0;
		mVideoConnectServerTime = 0;
		mVideoConnectServerState = 0;
		mVideoConnectServerFinishTime = 0;
		mVideoJoinRoomTime = 0;
		mVideoJoinRoomResponseTime = 0;
		mVideoJoinRoomState = 0;
		mVideoMediaTypeTime = 0;
		mVideoMediaTypeResponseTime = 0;
		mVideoMediaTypeTimeoutTime = 0;
		mVideoCameraCaptureTime = 0;
		mVideoCameraCaptureFinishTime = 0;
		mVideoCameraCapture25FrameTime = 0;
		mVideoStartLiveTime = 0;
		mVideoStartLiveResponseTime = 0;
		mVideoStartLiveTimeoutTime = 0;
		mVideoStartLiveState = 0;
		mVideoStopLiveTime = 0;
		mVideoStopLiveResponseTime = 0;
		mVideoStopLiveTimeoutTime = 0;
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
	
	/**
	 * Same effect as resetContextData. This class keeps no longer-lived room data, unlike the
	 * watch-live class, whose resetAll also clears room ids.
	 */
	public static void resetAll(){
		resetContextData();
	}	
	
	/**
	 * Sends one upload report, then clears session state. The stored start time is parsed first
	 * because the battery-time field needs it as a number. If that entry is null or not a decimal
	 * long, Long.parseLong throws NumberFormatException. The exception leaves the method before
	 * any report is built, and the reset and RTT cleanup at the end are skipped too.
	 */
	public static void dataReport(){
		String string_startlive_time;
		long   nStartLiveTime;
		
		string_startlive_time = SystemDictionary.instance().load(START_LIVE_TIME);
		nStartLiveTime = Long.parseLong(string_startlive_time);
		
		ReportTask task = dataReportMgr.instance().getReportTaskInstacne();
		// With no task nothing is sent, but the reset and RTT cleanup below still run, so this
		// session's cached fields are discarded.
		if (task != null)	{
			// Value types are mixed: strings loaded from SystemDictionary, longs from the cache
			// fields, and numbers computed here. The battery time is the clock minus the parsed
			// start: a stored start of 1000000 and a clock of 1060000 report 60000.
			task.newReport().setTid(TID)
			.put(START_LIVE_TIME,				SystemDictionary.instance().load(START_LIVE_TIME))
			.put(STOP_LIVE_TIME,				SystemDictionary.instance().load(STOP_LIVE_TIME))
			.put(VIDEO_PING_TIME,				SystemDictionary.instance().load(VIDEO_PING_TIME))
			.put(VIDEO_PING_RESPONSE_TIME,	SystemDictionary.instance().load(VIDEO_PING_RESPONSE_TIME))
			.put(VIDEO_CONNECT_SERVER_TIME,	SystemDictionary.instance().load(VIDEO_CONNECT_SERVER_TIME))
			.put(VIDEO_CONNECT_SERVER_STATE,	SystemDictionary.instance().load(VIDEO_CONNECT_SERVER_STATE))
			.put(VIDEO_CONNECT_SERVER_FINISH_TIME, SystemDictionary.instance().load(VIDEO_CONNECT_SERVER_FINISH_TIME))
			.put(VIDEO_JOIN_ROOM_TIME, 		SystemDictionary.instance().load(VIDEO_JOIN_ROOM_TIME))
			.put(VIDEO_JOIN_ROOM_STATE,		SystemDictionary.instance().load(VIDEO_JOIN_ROOM_STATE))
			.put(VIDEO_JOIN_ROOM_RESPONSE_TIME, SystemDictionary.instance().load(VIDEO_JOIN_ROOM_RESPONSE_TIME))
			.put(VIDEO_MEDIA_TYPE_TIME,			SystemDictionary.instance().load(VIDEO_MEDIA_TYPE_TIME))
			.put(VIDEO_MEDIA_TYPE_RESPONSE_TIME, 	SystemDictionary.instance().load(VIDEO_MEDIA_TYPE_RESPONSE_TIME))
			.put(VIDEO_MEDIA_TYPE_TIMEOUT_TIME,	mVideoMediaTypeTimeoutTime)
			.put(VIDEO_CAMERA_CAPTURE_TIME, 		SystemDictionary.instance().load(VIDEO_CAMERA_CAPTURE_TIME))
			.put(VIDEO_CAMERA_CAPTURE_FINISH_TIME, SystemDictionary.instance().load(VIDEO_CAMERA_CAPTURE_FINISH_TIME))
			.put(VIDEO_CAMERA_CAPTURE_25FRAME_TIME,SystemDictionary.instance().load(VIDEO_CAMERA_CAPTURE_25FRAME_TIME))
			.put(VIDEO_START_LIVE_TIME,			SystemDictionary.instance().load(VIDEO_START_LIVE_TIME))
			.put(VIDEO_START_LIVE_RESPONSE_TIME,	SystemDictionary.instance().load(VIDEO_START_LIVE_RESPONSE_TIME))
			.put(VIDEO_START_LIVE_TIMEOUT_TIME,	mVideoStartLiveTimeoutTime)
			.put(VIDEO_START_LIVE_STATE,			SystemDictionary.instance().load(VIDEO_START_LIVE_STATE))
			.put(VIDEO_STOP_LIVE_TIME,			SystemDictionary.instance().load(VIDEO_STOP_LIVE_TIME))
			.put(VIDEO_STOP_LIVE_RESPONSE_TIME,	mVideoStopLiveResponseTime)
			.put(VIDEO_STOP_LIVE_TIMEOUT_TIME,	mVideoStopLiveTimeoutTime)
			.put(AUDIO_PING_TIME,					SystemDictionary.instance().load(AUDIO_PING_TIME))
			.put(AUDIO_PING_RESPONSE_TIME,		SystemDictionary.instance().load(AUDIO_PING_RESPONSE_TIME))
			.put(AUDIO_CONNECT_SERVER_TIME,		SystemDictionary.instance().load(AUDIO_CONNECT_SERVER_TIME))	
			.put(AUDIO_CONNECT_SERVER_TIMEOUT_TIME,mAudioConnectServerTimeoutTime)
			.put(AUDIO_JOIN_ROOM_TIME,			SystemDictionary.instance().load(AUDIO_JOIN_ROOM_TIME))
			.put(AUDIO_JOIN_ROOM_RESPONSE_TIME,  SystemDictionary.instance().load(AUDIO_JOIN_ROOM_RESPONSE_TIME))
			.put(AUDIO_JOIN_ROOM_STATE,			SystemDictionary.instance().load(AUDIO_JOIN_ROOM_STATE))
			.put(AUDIO_FIRST_FRAME_TIME,			SystemDictionary.instance().load(AUDIO_FIRST_FRAME_TIME))			
			.put(MOBILE_UPLOAD_BATTERLEVEL,	SystemDictionary.instance().load(MOBILE_UPLOAD_BATTERLEVEL))
			.put(MOIBLE_UPLOAD_BATTERYLEVEL_TIME, System.currentTimeMillis() - nStartLiveTime)
			.put(MOIBLE_UPLOAD_RTT_TIME_0_100, AVMonitor.getInstance().LiveInfo().rttEvent().get_Gap_0_100())
			.put(MOIBLE_UPLOAD_RTT_TIME_100_300, AVMonitor.getInstance().LiveInfo().rttEvent().get_Gap_100_300())
			.put(MOIBLE_UPLOAD_RTT_TIME_300_600, AVMonitor.getInstance().LiveInfo().rttEvent().get_Gap_300_600())
			.put(MOIBLE_UPLOAD_RTT_TIME_600_1000, AVMonitor.getInstance().LiveInfo().rttEvent().get_Gap_600_1000())
			.put(MOIBLE_UPLOAD_RTT_TIME_MORETHAN_1000, AVMonitor.getInstance().LiveInfo().rttEvent().get_Gap_morethan_1000())
			.put(MOIBLE_UPLOAD_HWENCODER_FAILED,	SystemDictionary.instance().load(MOIBLE_UPLOAD_HWENCODER_FAILED))
			.put(MOIBLE_UPLOAD_HWDECODER_FAILED,	SystemDictionary.instance().load(MOIBLE_UPLOAD_HWDECODER_FAILED))
			.put(MOIBLE_UPLOAD_TEST_SPEED,		SystemDictionary.instance().load(MOIBLE_UPLOAD_TEST_SPEED))
			.put(MOIBLE_UPLOAD_VIDEOIP,			SystemDictionary.instance().load(MOIBLE_UPLOAD_VIDEOIP))
			.put(MOIBLE_UPLOAD_VIDEOPORT,			SystemDictionary.instance().load(MOIBLE_UPLOAD_VIDEOPORT))
			.put(MOIBLE_UPLOAD_AUDIOIP,			SystemDictionary.instance().load(MOIBLE_UPLOAD_AUDIOIP))
			.put(MOIBLE_UPLOAD_AUDIOPORT,			SystemDictionary.instance().load(MOIBLE_UPLOAD_AUDIOPORT))
			.send();
		}
		// Runs whether or not a task was available, so the next session starts from zeroed fields
		// and cleaned-up RTT buckets.
		resetContextData();	
		AVMonitor.getInstance().LiveInfo().rttEvent().cleanup();
	}
	
	/**
	 * Creates the shared instance on first use; every later call returns that same object.
	 */
	public static cameraDataReport getCameraDataReport(){
		if (mcameraDataReport == null){
			mcameraDataReport = new cameraDataReport();
		}
		return mcameraDataReport;
	}
	
	
}
