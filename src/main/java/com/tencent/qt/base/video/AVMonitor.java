/*
 * Keeps a single monitor that stores per-stage timestamps through its setters and runs a repeating
 * one-second tick on the main looper. start() builds the EventLoop handler, posts the first tick
 * and sets the enable flag. Each tick calls markStatistics on the anchor or the viewer info
 * object, chosen by currentAnchorMode, and then posts the next tick while the flag stays set.
 * stop() cancels the chain, drops the handler and stops whichever info objects exist. Cleanup()
 * only zeroes the timestamps. The info objects are static and created lazily by LiveInfo() and
 * ViewInfo().
 */
package com.tencent.qt.base.video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class AVMonitor {
	private static final String AVTAG = "AVTRACE";

	private long StartpingVideoserverTime = 0;	// start ping video server
	private long ResponsepingVideoserverTime = 0;//ping  video server response
	private long ResponsePingTimeout = 0;			// ping video server timeout

	private long StartJoinVideoserverTime = 0;
	private long ResponseJoinVideoserverTime = 0;

	private long StartSendMediatypeTime = 0;
	private long ResponseSendMediatypeTime = 0;

	private long StartCaptureCameraTime = 0;
	private long StopCapturecameraTime = 0;
	
	private long StartRequestVideoStateTime = 0;
	private long ResponseRequestVideoStateTime = 0;
	private long ResponseRequestVideoStateTimeoutTime = 0;

	private long StopRequestVideoStateTime = 0;
	private long ResponseStopRequestVideoStateTime = 0;

	/**
	 * Lazily created single instance; getInstance creates it on the first call and returns the
	 * same object after that.
	 */
	private static AVMonitor mAVMonitor = null;
	private EventLoop mMessageLoop;
	private static final int AV_QULITY_EVENT_REPORT = 1;
	
	/**
	 * Static, so both info objects survive stop(); LiveInfo() and ViewInfo() create them on first
	 * use and keep them from then on.
	 */
	private static AnchorLiveInfo mAnchorLiveInfo = null;
	private static ViewerLiveInfo mViewerLiveInfo = null;
	/**
	 * Chooses which info object each tick samples: true picks AnchorLiveInfo, false
	 * ViewerLiveInfo. It can be changed while the timer runs, and the next tick uses the new
	 * value.
	 */
	private boolean currentAnchorMode = false;
	/**
	 * Tick period in milliseconds for the quality report message.
	 */
	private final long TIME_INTERVAL = 1000;
	
	private AVMonitor() {
		mMonitorEnable = false;
		currentAnchorMode = false;
	}
	
	public static AVMonitor getInstance() {
		if (mAVMonitor == null) {
			mAVMonitor = new AVMonitor();
		}

		return mAVMonitor;
	}
	
	public void setAnchorMode(boolean isAnchor) {
		currentAnchorMode = isAnchor;
	}
	
	private boolean mMonitorEnable = false;
	public AnchorLiveInfo LiveInfo() {
		if (mAnchorLiveInfo != null) {
			return mAnchorLiveInfo;
		}
		
		mAnchorLiveInfo = new AnchorLiveInfo();
		return mAnchorLiveInfo;
	}
	
	public ViewerLiveInfo ViewInfo() {
		if (mViewerLiveInfo != null) {
			return mViewerLiveInfo;
		}
		
		mViewerLiveInfo = new ViewerLiveInfo();
		return mViewerLiveInfo;
	}
	
	/**
	 * Creating the handler on the main looper makes every tick run on the UI thread. The first
	 * tick fires 1000 ms later, and calling start again while running re-arms the pending tick
	 * instead of stacking a second one.
	 */
	public void start() {
		if(mMessageLoop == null) {
			mMessageLoop = new EventLoop(Looper.getMainLooper());
		}
		
		if(mMessageLoop != null) {
			mMessageLoop.start();
		}
	}
	
	/**
	 * Clearing the enable flag and removing the pending message ends the chain, and nulling the
	 * handler makes the next start build a new one. Info objects that exist are stopped even if
	 * monitoring never started.
	 */
	public void stop() {
		if(mMessageLoop != null) {
			mMessageLoop.stop();
			mMessageLoop = null;
		}
		if (mViewerLiveInfo != null)
			mViewerLiveInfo.stop();

		if (mAnchorLiveInfo != null)
			mAnchorLiveInfo.stop();
	}
	
	/**
	 * Zeroes the stage timestamps only; the timer, the mode and the info objects are left as they
	 * are.
	 */
	public void Cleanup() {
		StartpingVideoserverTime = 0;
		ResponsepingVideoserverTime = 0;
		ResponsePingTimeout = 0;

		StartJoinVideoserverTime = 0;
		ResponseJoinVideoserverTime = 0;

		StartSendMediatypeTime = 0;
		ResponseSendMediatypeTime = 0;

		StartCaptureCameraTime = 0;
		StopCapturecameraTime = 0;

		StartRequestVideoStateTime = 0;
		ResponseRequestVideoStateTime = 0;
		ResponseRequestVideoStateTimeoutTime = 0;
		
		StopRequestVideoStateTime = 0;
		ResponseStopRequestVideoStateTime = 0;
	}
	
	public void setStartPingVideoServerTime(long timeMS) {
		StartpingVideoserverTime = timeMS;
	}

	public void setResponsepingVideoserverTime(long timeMS) {
		ResponsepingVideoserverTime = timeMS;
	}

	public void setResponsePingTimeoutTime(long timeMS) {
		ResponsePingTimeout = timeMS;
	}

	public void setStartjoinVideoServerTime(long timeMS) {
		StartJoinVideoserverTime = timeMS;
	}

	public void setResponseJoinVideoserverTime(long timeMS) {
		ResponseJoinVideoserverTime = timeMS;
	}

	public void setSendMediatypeTime(long timeMS) {
		StartSendMediatypeTime = timeMS;
	}

	public void setResponseSendMediatypeTime(long timeMS) {
		ResponseSendMediatypeTime = timeMS;
	}

	public void setStartCaptureCameraTime(long timeMS) {
		StartCaptureCameraTime = timeMS;
	}
	public void setStopCapturecameraTime(long timeMS) {
		StopCapturecameraTime = timeMS;
	}
	
	public void setStartRequestVideoState(long timeMS) {
		StartRequestVideoStateTime = timeMS;
	}
	public void setResponseVideoStateTime(long timeMS) {
		ResponseRequestVideoStateTime = timeMS;
	}
	public void setResponseRequestVideoStateTimeoutTime(long timeMS) {
		ResponseRequestVideoStateTimeoutTime = timeMS;
	}
	
	public void setStopRequestVideoStateTime(long timeMS) {
		StopRequestVideoStateTime = timeMS;
	}
	public void setResponseStopRequestVideoStateTime(long timeMS) {
		ResponseStopRequestVideoStateTime = timeMS;
	}
	
	private  class EventLoop extends Handler {
		EventLoop(Looper looper) {
			super(looper);
		}
		
		/**
		 * Works on the outer mMessageLoop field, which AVMonitor.start has already set to this
		 * handler. Removing before sending keeps a single pending tick.
		 */
		public void start() {
			if(mMessageLoop != null)
			{
				mMessageLoop.removeMessages(AV_QULITY_EVENT_REPORT);
				mMessageLoop.sendEmptyMessageDelayed(AV_QULITY_EVENT_REPORT, TIME_INTERVAL);
				
				mMonitorEnable = true;
			}
		}
		
		public void stop() {
			if(mMessageLoop != null) {
				mMessageLoop.removeMessages(AV_QULITY_EVENT_REPORT);
				mMonitorEnable = false;
			}
		}
		
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case AV_QULITY_EVENT_REPORT:
				// A tick handled after stop() finds the flag false and does not re-post. Example:
				// in anchor mode with 25 markVideoFrame calls since the last tick,
				// AnchorLiveInfo.markStatistics passes 25 on and resets its count.
				if(mMonitorEnable) {
					if (currentAnchorMode)
						LiveInfo().markStatistics();
					else
						ViewInfo().markStatistics();
					
					// Re-posting itself turns the single delayed message into a timer that repeats
					// every second while the flag stays true.
					mMessageLoop.sendEmptyMessageDelayed(AV_QULITY_EVENT_REPORT, TIME_INTERVAL);
				}
				break;
			default:
				break;
			}
		}
	}
}
