/*
 * Collects broadcast statistics on the anchor side: frame, packet and byte counters, encoder
 * settings, timestamps and start and end times. toString renders the values as debug text and
 * zeroes the per-interval counters. markStatistics, called once a second by AVMonitor's tick,
 * passes the frames counted since the previous tick to the weak frame handle. That handle comes
 * from a VideoStateEvent, and its close callback triggers report(). stop() stamps the end time,
 * reports, and then cleans up the RTT and weak frame objects.
 */
package com.tencent.qt.base.video;

public class AnchorLiveInfo {
	private static final String AVTAG = "AVTRACE";
	
	/**
	 * markVideoFrame steps both counters. mCurFrameRate is reset by toString and mLastFrameRate by
	 * each markStatistics tick, so each one counts frames since its own last reset.
	 */
	private long mCurFrameRate = 0;
	private long mLastFrameRate = 0;
	private long mSendNetPackNumber = 0;
	private long mRecvFromNetPackNumber = 0;
	private long mSendBytesTotal = 0;
	private long mRecvBytesTotal = 0;
	private long mBeatuty = 0;
	private long mWithe = 0;
	private boolean mHardwareEncode = false;
	private long mStartLiveTime = 0;
	private long mEndLiveTime = 0;
	private long mVideoTimestamp = 0;
	private long mAudioTimestamp = 0;
	private String mVideoServerIP = "";
	private long mVideoPort = 0;
	private long mMainRoomId = 0;
	private long mSubRoomId = 0;
	private long mAnchorUin = 0;
	private WeakFrameEvent mWeakFrameHandle = null;
	private VideoStateEvent mVideoEvent = new VideoStateEvent();
	private VideoRTTEvent mRTTEvent = null;

	private int mEncodeFrameRateVideo = 0;
	private int mEncodeFrameRateVoice = 0;
	private String mResolutionInfo = "";
	
	/**
	 * Takes the weak frame handle from the state event and links its close callback to report().
	 * The callback for a weak frame starting does nothing.
	 */
	AnchorLiveInfo() {
		mRTTEvent = new VideoRTTEvent();
		mWeakFrameHandle = mVideoEvent.HappendWeakFrame();

		mWeakFrameHandle.setWeakFrameListener(new IWeakFrameEvent() {
			@Override
			public void onWeakFrameHappend() {
			}

			@Override
			public void onWeakFrameClose() {
				report();
			}
		});
	}

	/**
	 * Lazy getter; the constructor already sets the field, so this returns the same object unless
	 * the field is null.
	 */
	VideoRTTEvent rttEvent() {
		if (mRTTEvent == null) {
			mRTTEvent = new VideoRTTEvent();
		}

		return mRTTEvent;
	}

	WeakFrameEvent weakFrameEvent() {
		if (mWeakFrameHandle == null) {
			mWeakFrameHandle = new WeakFrameEvent();
		}

		return mWeakFrameHandle;
	}

	public void markVideoFrame() {
		mCurFrameRate++;
		mLastFrameRate++;
	}

	public void markNetPack() {
		mSendNetPackNumber++;
	}

	public void markRecvNetPack() {
		mRecvFromNetPackNumber++;
	}
	
	public void addSendBytes(long byte_length) {
		mSendBytesTotal += byte_length;
	}

	public void addRecvBytes(long byte_length) {
		mRecvBytesTotal += byte_length;
	}

	public void markHardwareEncode(boolean bHardwareEncode) {
		mHardwareEncode = bHardwareEncode;
	}
	
	public void markBeauty(long Beautyvalue) {
		mBeatuty = Beautyvalue;
	}
	
	public void markWithe(long Withevalue) {
		mWithe = Withevalue;
	}
	
	public void markVideoTimestamp(long Timestamp) {
		mVideoTimestamp = Timestamp;
	}

	public void markAudioTimestamp(long Timestamp) {
		mAudioTimestamp = Timestamp;
	}

	public void markStartLiveTime() {
		mStartLiveTime = System.currentTimeMillis();
	}

	public void markEndStartLiveTime() {
		mEndLiveTime = System.currentTimeMillis();
	}

	/**
	 * The gap is dropped when there is no RTT event.
	 */
	public void addGap(long gap) {
		if (mRTTEvent != null)
			mRTTEvent.addGap(gap);
	}

	public void markResolutionInfo(String res) {
		mResolutionInfo = res;
	}

	public void markEncodeFrameRateVideo(int frameRate) {
		mEncodeFrameRateVideo = frameRate;
	}

	public void markEncodeFrameRateVoice(int frameRate) {
		mEncodeFrameRateVoice = frameRate;
	}

	/**
	 * Calling this also zeroes the per-interval counters, so each call shows totals since the
	 * previous call, and any extra call, such as from logging, restarts the interval. Live time is
	 * shown in whole seconds: start 10000 ms and end 75500 ms give 65. The byte totals are divided
	 * by 1024 as longs before becoming float, so 3000 bytes shows as 2.0.
	 */
	@Override
	public String toString() {
		String szDebug = new String();
		float sendbytes = mSendBytesTotal / 1024;
		float recvbytes = mRecvBytesTotal / 1024;
		
		szDebug += "分辨率:" + mResolutionInfo + "\n";
		szDebug += "美颜:" +  mBeatuty + " 美白:" +  mWithe+ " \n";
		szDebug += "视频编码率："+ mEncodeFrameRateVideo + "Fr/s\n";
		szDebug += "音频编码率："+ mEncodeFrameRateVoice + "Fr/s\n";
		szDebug += "帧率:" + mCurFrameRate + "\n";
		szDebug += "硬件编码:" + mHardwareEncode + "\n";
		szDebug += "发送包数:" + mSendNetPackNumber + "|" + mRecvFromNetPackNumber +"\n";
		szDebug += "发送字节数:" + sendbytes + "|" + recvbytes +" K/s \n";
		szDebug += "音视频时间戳:" + mVideoTimestamp + "|" + mAudioTimestamp +"\n";
		szDebug += "直播时间:" + (mEndLiveTime - mStartLiveTime)/1000;
		
		mCurFrameRate = 0;
		mSendNetPackNumber = 0;
		mRecvFromNetPackNumber = 0;
		mSendBytesTotal = 0;
		mRecvBytesTotal = 0;
		mVideoTimestamp = 0;
		mAudioTimestamp = 0;
		
		return szDebug;
	}
	
	/**
	 * Hands the frames counted since the previous tick to the weak frame handle and then restarts
	 * that count; AVMonitor calls this once a second in anchor mode.
	 */
	public void markStatistics() {
		mWeakFrameHandle.markWeakFrameRate(mLastFrameRate);

		mLastFrameRate = 0;
	}

	/**
	 * The end time is stamped before report() runs, and the cleanups come last so that report
	 * still sees the weak frame begin and end times.
	 */
	public void stop() {
		markEndStartLiveTime();
		report();
		mRTTEvent.cleanup();
		mWeakFrameHandle.cleanup();
	}

	public void report() {
		// The parsed value is discarded; a stored value that is absent or not a number is ignored.
		try {
			Long.parseLong(SystemDictionary.instance().load("mobile_upload_video_livebuttonpress_time"));
		} catch (NumberFormatException e) {
		}

		// When the handle has no positive begin or end time, the method returns before the cleanup
		// and the handle is left as it is.
		if (mWeakFrameHandle != null) {
			long beginTimes = mWeakFrameHandle.getBeginTimes();
			long endTimes = mWeakFrameHandle.getEndTimes();
			if (beginTimes <= 0 || endTimes <=0)
				return;
		}

		mWeakFrameHandle.cleanup();
	}

}
