/*
 * Sorts audio frame gaps into six millisecond ranges and counts them. onReportGap sends the
 * counts, with the live mode, through the reporter and then clears them. Gaps come in through
 * pushGapReport or AddGapRunable. A send happens only when a reporter is set and setStartAudioTime
 * has given a nonzero time since the last reset. Room ids, uin, video parameters and first frame
 * time are only stored.
 */
package com.tencent.qt.base.video;

import com.tencent.qt.base.report.AudioGapReporterHolder;

/**
 * Counts audio frame gaps in millisecond buckets and sends the counts through the audio gap reporter.
 */
public class AudioGapReport {
	private static AudioGapReport mAudioGap = null;

	private long mGap_0_50_num = 0;
	private long mGap_50_100_num = 0;
	private long mGap_100_150_num = 0;
	private long mGap_150_200_num = 0;
	private long mGap_200_300_num = 0;
	private long mGap_MORE_THAN_300_num = 0;
	/**
	 * Live mode from setLivemode; emptyGap leaves it alone, so it carries over from one report to
	 * the next.
	 */
	private long mGap_UporDown = 0;
	private long mStartTime = 0;
	private long mFirstFrameTime = 0;
	private Object synObj = new Object();
	private long lGapReportTimer = 0;
	private long mMainroomid = 0;
	private long mRoomid = 0;
	private long mUin = 0;
	private defVideoParameter userDefVideoParam = null;

	private AddGapRunable gapRunable = new AddGapRunable();
	private AudioGapReporterHolder audioReporter = null;

	public static final String AUDIO_FRAME_GAP_UPORDOWN = "audio_frame_gap_upordown";
	public static final String AUDIO_PLAYER_FRAME_GAP_0_50 = "audio_frame_gap_0_50";
	public static final String AUDIO_PLAYER_FRAME_GAP_0_100 = "audio_frame_gap_50_100";
	public static final String AUDIO_PLAYER_FRAME_GAP_100_150 = "audio_frame_gap_100_150";
	public static final String AUDIO_PLAYER_FRAME_GAP_150_200 = "audio_frame_gap_150_200";
	public static final String AUDIO_PLAYER_FRAME_GAP_200_300 = "audio_frame_gap_200_300";
	public static final String AUDIO_PLAYER_FRAME_GAP_MORE_THAN_300 = "audio_frame_gap_more_than_300";
	public static final String AUDIO_PLAYER_ANCHOR_UIN = "player_anchor_uin";
	public static final String AUDIO_PLAYER_MAIN_ROOMID = "player_main_room_id";
	public static final String AUDIO_PLAYER_SUB_ROOMID = "player_sub_room_id";
	
	public AudioGapReport() {
		emptyGap();
	}
	
	public void recFirstFrame() {
		mFirstFrameTime = System.currentTimeMillis();
	}
		
	public void setAudioReporter(AudioGapReporterHolder reporter) {
		audioReporter = reporter;
	}
	
	public void setMainroomId(long roomid) {
		mMainroomid = roomid;
	}
	
	public void setRoomId(long roomid) {
		mRoomid = roomid;
	}
	
	public void setUin(long uin) {
		mUin = uin;
	}
	
	public void setDefVideoParam(defVideoParameter param) {
		userDefVideoParam = param;
	}
	
	public void setLivemode(long mode) {
		mGap_UporDown = mode;
	}
	
	/**
	 * Also clears mStartTime, so onReportGap sends nothing until setStartAudioTime is called
	 * again.
	 */
	public void emptyGap() {
		mGap_0_50_num = 0;
		mGap_50_100_num = 0;
		mGap_100_150_num = 0;
		mGap_150_200_num = 0;
		mGap_200_300_num = 0;
		mGap_MORE_THAN_300_num = 0;
		lGapReportTimer = 0;
		mStartTime = 0;
	}
	
	/**
	 * Keeps only the first nonzero start time; later calls are ignored until emptyGap clears it.
	 */
	public void setStartAudioTime(long time) {
		if (mStartTime == 0)
			mStartTime = time;
	}
	
	/**
	 * Each range includes its upper bound: 50 counts in 0_50, 51 in 50_100, 300 in 200_300 and 301
	 * in more-than-300. Negative gaps are not counted.
	 */
	private void addGap(long gap) {
		
		if (gap < 0)
			return;

		if (gap <= 50) {
			mGap_0_50_num ++;
		} 
		else if (gap <= 100) {
			mGap_50_100_num ++;
		}
		else if (gap <= 150) {
			mGap_100_150_num ++;
		}
		else if(gap <= 200)
		{
			mGap_150_200_num ++;
		}
		else if(gap <= 300 ) {
			mGap_200_300_num ++;
		}
		else
		{
			mGap_MORE_THAN_300_num ++;
		}

	}

	public void pushGapReport(long gap)
	{
		addGap(gap);
	}
	
	/**
	 * Counts are cleared whether or not anything was sent, so an interval with no start time or no
	 * reporter is lost.
	 */
	public void onReportGap() {
		if (mStartTime != 0) {
			if(audioReporter != null) {
				audioReporter.builder()
				.put(AUDIO_FRAME_GAP_UPORDOWN, mGap_UporDown)
				.put(AUDIO_PLAYER_FRAME_GAP_0_50, mGap_0_50_num)
				.put(AUDIO_PLAYER_FRAME_GAP_0_100, mGap_50_100_num)
				.put(AUDIO_PLAYER_FRAME_GAP_100_150, mGap_100_150_num)
				.put(AUDIO_PLAYER_FRAME_GAP_150_200, mGap_150_200_num)
				.put(AUDIO_PLAYER_FRAME_GAP_200_300, mGap_200_300_num)
				.put(AUDIO_PLAYER_FRAME_GAP_MORE_THAN_300, mGap_MORE_THAN_300_num)
				.send();
			}
		}
		emptyGap();
	}
	
	/**
	 * Holds the gap last passed to setGapTime and counts it when run, on whatever thread runs it.
	 */
	private class AddGapRunable implements Runnable {
		private long ltime = 0;
		
		public void setGapTime(long time) {
			ltime = time;
		}
		
		@Override
		public void run() {
			AudioGapReport.this.addGap(ltime);
		}
	}
}
