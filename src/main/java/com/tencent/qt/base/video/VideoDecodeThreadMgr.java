/*
 * Lazily starts one background HandlerThread for video decoding and hands out a Handler bound to
 * its looper; after quit, a later get starts a new thread.
 */
package com.tencent.qt.base.video;

import android.os.Handler;
import android.os.HandlerThread;

public class VideoDecodeThreadMgr {
	
	private static Object sObject = new Object();
	private static HandlerThread mVideoDecodeThread = null;
	private static volatile Handler mVideoDecodeHandler = null;

	public static Handler getVideoDecodeHandler() {
		// The volatile field lets callers skip the lock once it is set; the second check under the
		// lock keeps two callers from starting two threads.
		if (null == mVideoDecodeHandler) {
			synchronized (sObject) {
				if (null == mVideoDecodeHandler) {
					mVideoDecodeThread = new HandlerThread("VIDEO_DECODE");
					mVideoDecodeThread.start();
					mVideoDecodeHandler = new Handler(mVideoDecodeThread.getLooper());
				}
			}
		}
		return mVideoDecodeHandler;
	}

	/**
	 * Stops the decode looper. The handler field is cleared so the next call starts a new thread.
	 */
	public static void quit() {
		synchronized (sObject) {
			if (mVideoDecodeHandler != null) {
				mVideoDecodeHandler.getLooper().quit();
				mVideoDecodeThread.quit();
				mVideoDecodeHandler = null;
				mVideoDecodeThread = null;
			}
		}
	}
}
