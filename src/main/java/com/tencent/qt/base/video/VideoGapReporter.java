/*
 * Collects playback statistics for one viewing session and sends them as a single report. Each
 * frame gap in milliseconds passed to pushGapReport is counted into a gap bucket. About once a
 * second, the number of gaps seen in that second becomes a frames-per-second sample, which is
 * bucketed and also tracks stalls (runs of seconds with 5 frames or fewer). reportVideoGapAll
 * sends everything, together with the first-frame timing, through the ReportHolder. It then clears
 * every counter and timestamp with emptyGap, so each session needs a new setStartVideoTime before
 * its report can be sent.
 */
package com.tencent.qt.base.video;

import com.acpropac.tencent.hy.common.handler.MainHandler;
import com.tencent.qt.base.report.ReportHolder;

public class VideoGapReporter {

	private String TAG = "VideoGapReporter";

	private int videoWidth = 0;
	private int videoHeight = 0;

	public long mGap_0_100_num = 0;
	public long mGap_50_100_num = 0;
	public long mGap_100_150_num = 0;
	public long mGap_150_200_num = 0;
	public long mGap_200_300_num = 0;
	public long mGap_300_400_num = 0;
	public long mGap_400_500_num = 0;
	public long mGap_500_1000_num = 0;
	public long mGap_MORE_THAN_1000_num = 0;
	public int mGap_UporDown = 0;

	/**
	 * Holds an absolute timestamp until reportVideoGapAll turns it into an offset from mStartTime.
	 */
	private long mFirstFrameTime = 0;

	private long mStartTime = 0;

	private Object synObj = new Object();
	/**
	 * Holds the System.nanoTime mark that opened the current one-second window; 0 means no window
	 * is open yet.
	 */
	private long lGapReportTimer = 0;
	private long mMainRoomId = 0;

	private long mSubRoomId = 0;

	private long mAnchorUin = 0;

	private long mUserUin = 0;

	private defVideoParameter userDefVideoParam = null;

	private ReportHolder mVideoGapReporterHolder = null;

	public VideoGapReporter() {
		// default gap 0
		emptyGap();
	}

	/**
	 * Only the first call after construction or after a report takes effect. The value is later
	 * subtracted from System.currentTimeMillis, so it is expected in milliseconds.
	 */
	public void setStartVideoTime(long lTime) {
		if(mStartTime == 0) {
			mStartTime = lTime;
		}
	}
	
	public void setVideoGapReporterHolder(ReportHolder reportHolder) {
		mVideoGapReporterHolder = reportHolder;
	}

	public void setMainRoomId(long lId) {
		mMainRoomId = lId;
	}

	public void setSubroomId(long lId) {
		mSubRoomId = lId;
	}

	public void setAnchorUin(long lUin) {
		mAnchorUin = lUin;
	}

	public void setUin(long lUin) {
		mUserUin = lUin;
	}

	public void setUporDown(int iUpordown) {
		mGap_UporDown = iUpordown;
	}

	public void setVideoWH(int videoWidth, int videoHeight) {
		this.videoWidth = videoWidth;
		this.videoHeight = videoHeight;
	}

	/**
	 * Also clears lGapReportTimer, so the next gap opens a fresh one-second window.
	 */
	private void emptyGap() {
		mGap_0_100_num = 0;
		mGap_50_100_num = 0;
		mGap_100_150_num = 0;
		mGap_150_200_num = 0;
		mGap_200_300_num = 0;
		mGap_300_400_num = 0;
		mGap_400_500_num = 0;
		mGap_500_1000_num = 0;
		mGap_MORE_THAN_1000_num = 0;

		mVideo_FPS_0_5 = 0;
		mVideo_FPS_6_10 = 0;
		mVideo_FPS_11_15 = 0;
		mVideo_FPS_16_20 = 0;
		mVideo_FPS_20_25 = 0;
		mVideo_FPS_morethan_25 = 0;

		mKa_duration_0_2 = 0;
		mKa_duration_3_6 = 0;
		mKa_duration_7_10 = 0;
		mKa_duration_morethan_10 = 0;

		mKa_happed_num = 0;

		lGapReportTimer = 0;

		mFirstFrameTime = 0;
		mStartTime = 0;

	}

	public void reportVideoGapAll() {
		long lTimeWithoutFirstFrame = 0;
		// Nothing is sent without a start time and a holder, but the counters below are still
		// reset.
		if (mStartTime != 0 && mVideoGapReporterHolder!=null) {
			if(mFirstFrameTime == 0){
				// With no first frame, the report carries the time from start until now as the
				// exit-without-frame time.
				lTimeWithoutFirstFrame = System.currentTimeMillis() - mStartTime;
			}
			else{//mFirstFrameTime Relative time
				// For example, a start of 10000 and a first frame at 10350 give 350. A relative
				// time of 0, whether exact or clamped, also makes player_exit_without_frame report
				// 1.
				mFirstFrameTime = mFirstFrameTime - mStartTime;
				if(mFirstFrameTime < 0){
					mFirstFrameTime = 0;
				}
			}
			mVideoGapReporterHolder.newReport().add("player_frame_gap_upordown", mGap_UporDown + "")
					.add("player_frame_gap_0_100", this.mGap_0_100_num).add("player_frame_gap_100_150", this.mGap_100_150_num)
					.add("player_frame_gap_150_200", this.mGap_150_200_num).add("player_frame_gap_200_300", this.mGap_200_300_num)
					.add("player_frame_gap_300_400", this.mGap_300_400_num).add("player_frame_gap_400_500", this.mGap_400_500_num)
					.add("player_frame_gap_500_1000", this.mGap_500_1000_num).add("player_frame_gap_more_than_1000", mGap_MORE_THAN_1000_num)

					.add("player_ka_fps_0_5", mVideo_FPS_0_5).add("player_ka_fps_6_10", mVideo_FPS_6_10)
					.add("player_ka_fps_11_15", mVideo_FPS_11_15).add("player_ka_fps_16_20", mVideo_FPS_16_20)
					.add("player_ka_fps_20_25", mVideo_FPS_20_25).add("player_ka_fps_more_than_25", mVideo_FPS_morethan_25)

					.add("player_ka_duration_0_2", mKa_duration_0_2).add("player_ka_duration_3_6", mKa_duration_3_6)
					.add("player_ka_duration_7_10", mKa_duration_7_10).add("player_ka_duration_more_than_10", mKa_duration_morethan_10)
					.add("player_exit_without_frame", (mFirstFrameTime==0)?1:0)
					.add("player_exit_without_frame_time", lTimeWithoutFirstFrame)
					.add("player_first_frame_time", mFirstFrameTime)
					.add("player_width", videoWidth)
					.add("player_height", videoHeight)
					.add("player_0_frame_count", dataReportMgr.mZeroFrameCount)
					.add("player_0_frame_else_count", dataReportMgr.mNoZeroFrameCount)
					.send();
		}
		(dataReportMgr.mZeroFrameCount) = 0;
		(dataReportMgr.mNoZeroFrameCount) = 0;
		// A stall run still open at this point is dropped, because emptyGap clears mKa_happed_num.
		emptyGap();
	}

	/**
	 * Holds a count of gaps pushed in the current one-second window, not a rate.
	 */
	private long mVideo_Frame_rate = 0;

	private long mVideo_FPS_0_5 = 0;
	private long mVideo_FPS_6_10 = 0;
	private long mVideo_FPS_11_15 = 0;
	private long mVideo_FPS_16_20 = 0;
	private long mVideo_FPS_20_25 = 0;
	private long mVideo_FPS_morethan_25 = 0;

	private long mKa_duration_0_2 = 0;
	private long mKa_duration_3_6 = 0;
	private long mKa_duration_7_10 = 0;
	private long mKa_duration_morethan_10 = 0;
	private long mKa_happed_num = 0;

	/**
	 * Receives the frame count for one second. For example, 5 goes to the 0_5 bucket, 12 to 11_15
	 * and 23 to 20_25. A second with 5 frames or fewer extends a stall run. The first second with
	 * more than 5 closes the run and buckets its length in seconds: three low seconds followed by
	 * 24 frames give a run of 3, which lands in 3_6.
	 */
	private void addFrame(long ltimer) {
		if (ltimer <= 5) {
			mVideo_FPS_0_5++;
		} else if (ltimer <= 10) {
			mVideo_FPS_6_10++;
		} else if (ltimer <= 15) {
			mVideo_FPS_11_15++;
		} else if (ltimer <= 20) {
			mVideo_FPS_16_20++;
		} else if (ltimer <= 25) {
			mVideo_FPS_20_25++;
		} else {
			mVideo_FPS_morethan_25++;
		}

		// KA
		if (ltimer <= 5) {// one sec is a ka
			mKa_happed_num = mKa_happed_num + 1;
		} else {
			if (ltimer > 5 && mKa_happed_num > 0) {
				if (mKa_happed_num <= 2) {
					mKa_duration_0_2++;
				} else if (mKa_happed_num <= 6) {
					mKa_duration_3_6++;
				} else if (mKa_happed_num <= 10) {
					mKa_duration_7_10++;
				} else {
					mKa_duration_morethan_10++;
				}
				mKa_happed_num = 0;

			}
		}

	}

	/**
	 * Negative gaps are ignored completely and do not count toward the frame rate. Upper bounds
	 * are inclusive: 100 goes to 0_100, 101 to 100_150.
	 */
	private void addGap(long ltimer) {
		if (ltimer >= 0) {
			// FPS & KA
			mVideo_Frame_rate++;

			if (ltimer <= 100) {
				mGap_0_100_num++;
			} else if (ltimer <= 150) {
				mGap_100_150_num++;
			} else if (ltimer <= 200) {
				mGap_150_200_num++;
			} else if (ltimer <= 300) {
				mGap_200_300_num++;
			} else if (ltimer <= 400) {
				mGap_300_400_num++;
			} else if (ltimer <= 500) {
				mGap_400_500_num++;
			} else if (ltimer <= 1000) {
				mGap_500_1000_num++;
			} else {
				mGap_MORE_THAN_1000_num++;
			}

			// The first gap only opens the window, but it has already been counted in
			// mVideo_Frame_rate.
			if (0 == lGapReportTimer) {
				lGapReportTimer = System.nanoTime();
			} else {
				// A sample is taken only when a gap arrives at least 1000 ms after the mark. A
				// stretch with no gaps therefore produces no sample, and its window simply lasts
				// longer than a second.
				if ((System.nanoTime() - lGapReportTimer) / 1000000 >= 1000) {// frames counted within one second
					addFrame(mVideo_Frame_rate);
					mVideo_Frame_rate = 0;
					lGapReportTimer = System.nanoTime();
				}
			}
		}

	}

	private long getAccountUin() {
		return mUserUin;
	}

	/**
	 * Keeps only the first value until the next report clears it.
	 */
	public void onReportFirstFrame(long lTimeFirst) {
		if(mFirstFrameTime == 0){
			mFirstFrameTime = lTimeFirst;
		}
	}

	@Deprecated
	public void onReportExitWithoutFrame(long lTime) {
	}

	/**
	 * Updates the counters on the calling thread without taking any lock.
	 */
	public void pushGapReport(long gapTime) {
		addGap(gapTime);
	}

	/**
	 * Stores a gap value and feeds it to addGap when run, on whichever thread runs it.
	 */
	private class AddGapRunable implements Runnable {
		private long ltime = 0;

		public void setGapTime(long tt) {
			ltime = tt;
		}

		@Override
		public void run() {
			addGap(ltime);
		}
	}

	/**
	 * Adds the counters as strings directly to the holder, rather than to a newReport, and sends
	 * them on the MainHandler thread. Width and height come from MemroySupport, not from
	 * setVideoWH. Counters are reset after the post runs.
	 */
	@Deprecated
	public void onReportGap() {
		MainHandler mMainHandler = MainHandler.getInstance();
		Runnable rn = new Runnable() {

			@Override
			public void run() {
				if (mVideoGapReporterHolder!=null) {
					mVideoGapReporterHolder.add("player_frame_gap_upordown", mGap_UporDown + "")
						.add("player_frame_gap_0_100", mGap_0_100_num + "").add("player_frame_gap_100_150", mGap_100_150_num + "")
						.add("player_frame_gap_150_200", mGap_150_200_num + "").add("player_frame_gap_200_300", mGap_200_300_num + "")
						.add("player_frame_gap_300_400", mGap_300_400_num + "").add("player_frame_gap_400_500", mGap_400_500_num + "")
						.add("player_frame_gap_500_1000", mGap_500_1000_num + "").add("player_frame_gap_more_than_1000", mGap_MORE_THAN_1000_num + "")

						.add("player_ka_fps_0_5", mVideo_FPS_0_5 + "").add("player_ka_fps_6_10", mVideo_FPS_6_10 + "")
						.add("player_ka_fps_11_15", mVideo_FPS_11_15 + "").add("player_ka_fps_16_20", mVideo_FPS_16_20 + "")
						.add("player_ka_fps_20_25", mVideo_FPS_20_25 + "").add("player_ka_fps_more_than_25", mVideo_FPS_morethan_25 + "")

						.add("player_ka_duration_0_2", mKa_duration_0_2 + "").add("player_ka_duration_3_6", mKa_duration_3_6 + "")
						.add("player_ka_duration_7_10", mKa_duration_7_10 + "").add("player_ka_duration_more_than_10", mKa_duration_morethan_10 + "")

						.add("player_width", new StringBuilder().append(MemroySupport.getInstance().userDefVideoParam.nVideoWidth).toString())
						.add("player_height", new StringBuilder().append(MemroySupport.getInstance().userDefVideoParam.nVideoHeight).toString())
						.send();
				}
				
				emptyGap();
			}
		};
		// When there is no handler nothing is posted, and the counters are kept.
		if (mMainHandler.handler != null) {
			mMainHandler.handler.post(rn);
		}
	}
}
