/*
 * Collects playback statistics for one viewing session and formats them as a multi-line text
 * panel. Counters are raised by the mark methods, and toString first calls subscribe on each
 * listener in the EventRegistry instance. It then renders the counters together with the latest
 * avinfo, and resets the per-interval counters so every call shows the figures since the previous
 * call. Weak-frame tracking comes from the handles that VideoStateEvent creates, and closing a
 * weak frame triggers report. stop records the end time, reports, then clears both handles and the
 * registry's listeners.
 */
package com.tencent.qt.base.video;

import com.tencent.qt.base.log.EventListener;
import com.tencent.qt.base.log.EventRegistry;
import com.tencent.qt.base.common.avinfo;

public class ViewerLiveInfo {

	private static final String AVTAG = "AVTRACE";

	private EventRegistry mObserverLiveInfo = null;

	// 统计
	private long mRecvNetPackNumber = 0;

	/**
	 * Latest interval passed to markSpeed, shown as the next render interval.
	 */
	private long mRendSpeed = 0;

	/**
	 * Packets counted since the last markStatistics call.
	 */
	private long mLastFrameRate = 0;

	private long mCacheNumber = 0;

	private long mReconnectNumber = 0;

	private long mRecvBytes = 0;

	private long mVideoTimestamp = 0;// 最后渲染的视频时间戳

	private long mAudioTimestamp = 0;// 最后播放的音频的时间戳

	private long mWatchStartTime = 0;

	private long mWatchStopTime = 0;

	private long mRenderQueueSize = 0;// 渲染视频帧队列的个数

	private boolean mIsHardwareDecode = false;

	private int mRecNetFrameRateVideo = 0;
	private int mRecNetFrameRateVoice = 0;

	private String mResolutionInfo = "";
	private avinfo mAVInfo = null;

	private WeakFrameEvent mWeakFrameHandle = null;

	private VideoBreakDownEvent mBreakDownInstance = null;

	private VideoStateEvent mVideoEvent = null;

	/**
	 * Takes both event handles from one VideoStateEvent so they are created together.
	 */
	ViewerLiveInfo() {
		mVideoEvent = new VideoStateEvent();
		mObserverLiveInfo = EventRegistry.getInstance();
		mWeakFrameHandle = mVideoEvent.HappendWeakFrame();
		mBreakDownInstance = mVideoEvent.HappendBreakDownEvent();
		mWeakFrameHandle.setWeakFrameListener(new IWeakFrameEvent() {
			@Override
			public void onWeakFrameHappend() {

			}

			@Override
			public void onWeakFrameClose() {
				// The end of a weak frame is the point at which its begin and end times are both
				// known, so it is reported here.
				report();
			}
		});
	}

	/**
	 * Creates a bare VideoBreakDownEvent only if none is held yet, so callers never receive null.
	 */
	public VideoBreakDownEvent breakDownEvent() {
		if (mBreakDownInstance == null) {
			mBreakDownInstance = new VideoBreakDownEvent();
		}
		return mBreakDownInstance;
	}

	WeakFrameEvent weakFrameEvent() {
		if (mWeakFrameHandle == null) {
			mWeakFrameHandle = new WeakFrameEvent();
		}
		return mWeakFrameHandle;
	}

	/**
	 * 停止统计，并上报统计数据
	 */
	public void stop() {
		markStopWatch();
		report();

		// The weak-frame state is cleared after report has read its timestamps.
		mWeakFrameHandle.cleanup();
		mBreakDownInstance.cleanup();
		// getInstance returns one registry object, so clearing here removes listeners for every
		// holder of that instance.
		if (mObserverLiveInfo.listeners != null) {
			mObserverLiveInfo.listeners.clear();
		}
	}

	/**
	 * Returns early unless the weak frame has both a positive begin time and a positive end time;
	 * otherwise it clears the weak-frame state.
	 */
	public void report() {
		if (mWeakFrameHandle != null) {
			long beginTs = mWeakFrameHandle.getBeginTimes();
			long endTs = mWeakFrameHandle.getEndTimes();
			if (beginTs <= 0 || endTs <= 0) {
				return;
			}
		}

		mWeakFrameHandle.cleanup();

	}

	public void markStatistics() {
		// Passes the packet count for the elapsed interval, then restarts it; for example, 25
		// markRecvNetPack calls give a rate of 25.
		mWeakFrameHandle.markWeakFrameRate(mLastFrameRate);
		mLastFrameRate = 0;
	}

	/**
	 * Milliseconds between markStartWatch and stop; for example, 1000 and 61000 give 60000. After
	 * cleanup the result is 0.
	 */
	public long getWatchDruation() {
		return mWatchStopTime - mWatchStartTime;
	}

	public void markVideoTimestamp(long videoTimestamp) {
		// 记录渲染时视频的时间戳
		mVideoTimestamp = videoTimestamp;
	}

	public void markAudioTimestamp(long audioTimestamp) {
		// 记录播放时音频的时间戳
		mAudioTimestamp = audioTimestamp;
	}

	public void markRecvNetPack() {
		// One call adds to both the running total shown by toString and the interval count used by
		// markStatistics.
		mRecvNetPackNumber += 1;
		mLastFrameRate += 1;
	}

	public void markSpeed(long duration) {
		mRendSpeed = duration;
	}

	public long getMarkSpeed() {
		return mRendSpeed;

	}

	public void markStreamCache() {
		mCacheNumber += 1;
	}

	public void markStreamReconnect() {
		mReconnectNumber += 1;
	}

	public void markStreamBytes(long recvbytes) {
		// Accumulates bytes until the next toString, which displays the total divided by 1024 and
		// then resets it.
		mRecvBytes += recvbytes;
	}

	public void markStartWatch() {
		mWatchStartTime = System.currentTimeMillis();
	}

	private void markStopWatch() {
		mWatchStopTime = System.currentTimeMillis();
	}

	/**
	 * Resets the cache, reconnect and packet counters and both watch times, and clears the
	 * weak-frame state.
	 */
	public void cleanup() {
		mCacheNumber = 0;
		mReconnectNumber = 0;
		mRecvNetPackNumber = 0;
		mWatchStartTime = 0;
		mWatchStopTime = 0;
		mWeakFrameHandle.cleanup();
	}

	public void markRenderSize(long renderqueuesize) {
		mRenderQueueSize = renderqueuesize;
	}

	public void markDecoderType(boolean isHardwareDecode) {
		mIsHardwareDecode = isHardwareDecode;
	}

	public void markRecNetFrameRateVideo(int value) {
		mRecNetFrameRateVideo = value;
	}

	public void markRecNetFrameRateVoice(int value) {
		mRecNetFrameRateVoice = value;
	}

	public void markResolutionInfo(String value) {
		mResolutionInfo = value;

	}

	public void markAVInfo(avinfo info) {
		mAVInfo = info;
	}

	/**
	 * One builder is reused for every call to toString to avoid allocating a new one each time.
	 */
	StringBuilder mSB = new StringBuilder();

	@Override
	public String toString() {
		if (mObserverLiveInfo != null) {
			// Each listener is notified before the text is built, which gives it a chance to
			// refresh data such as mAVInfo.
			for (int i = 0; i < mObserverLiveInfo.listeners.size(); i++) {
				EventListener listener = mObserverLiveInfo.listeners.get(i);
				if (listener != null) {
					listener.subscribe();
				}
			}
		}

		if (mAVInfo == null) {
			// No panel text is built until markAVInfo has supplied an avinfo.
			return "NONE info";
		} else {
			mSB.delete(0, mSB.length());
			mSB.append("分辨率:").append(mResolutionInfo);
			mSB.append("\n接收视频帧:").append(mRecNetFrameRateVideo).append("Fr/s");
			mSB.append("\n接收音频帧:").append(mRecNetFrameRateVoice).append("Fr/s");
			mSB.append("\n帧率:").append(mRecvNetPackNumber);
			// Integer division; for example, 20480 bytes shows as 20.
			mSB.append("\n收字节:").append(mRecvBytes / 1024).append("K/s");
			mSB.append("\n重连次数:").append(mReconnectNumber);

			mSB.append("\n视频时间戳:").append(mVideoTimestamp);
			mSB.append("\n音频时间戳:").append(mAudioTimestamp);

			mSB.append("\n同步差:").append(mAVInfo.AVdiff);
			mSB.append("\n下次渲染间隔").append(mRendSpeed);

			mSB.append("\n同步缓冲:").append(mAVInfo.nSyncLenth);
			mSB.append("\n视频缓冲:").append(mAVInfo.nVideoLenth);
			mSB.append("\n音频缓冲:").append(mAVInfo.nAudeoLenth);
			mSB.append("\n上次缓冲耗时:").append(mAVInfo.nLastBufferLenth);
			mSB.append("\n缓冲次数:").append(mAVInfo.nBufferTime);
			mSB.append("\nReduce次数:").append(mAVInfo.nReduceTime);

			mSB.append("\n等待缓冲次数:").append(mAVInfo.nAudioWaitCount)
			.append(" ").append(mAVInfo.nVideoWaitCount);
			mSB.append("\n音频缓冲次数:").append(mAVInfo.nAudioBuffCount);
			mSB.append("\n缓冲抖动2s:").append(mAVInfo.jitter2s);
			mSB.append("\n缓冲抖动5s:").append(mAVInfo.jitter5s);
			mSB.append("\n同步缓冲均长:").append(mAVInfo.nSyncBuffAvgLenth);
			mSB.append("\n最大时延均长:").append(mAVInfo.nMaxDelayAvgLenth);
			mSB.append("\n同步情况:").append(mAVInfo.nSync);

			mSB.append("\n缓冲队列个数:").append(mRenderQueueSize);
			mSB.append("\n解码类型：")
			.append(mIsHardwareDecode ? "硬解" : "软解");

			// These resets make toString stateful: the next call shows only what has arrived since
			// this one.
			mRecvBytes = 0;
			mRecvNetPackNumber = 0;
			mRecNetFrameRateVoice = 0;
			mRecNetFrameRateVideo = 0;

			String strLiveInfo = mSB.toString();
			return strLiveInfo;
		}

	}
}
