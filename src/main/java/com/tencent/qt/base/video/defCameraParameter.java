/*
 * Holds fixed camera capture settings of 640x480 NV21 at 25 frames per second, and a lazily
 * allocated buffer sized for one I420 frame.
 */
package com.tencent.qt.base.video;

import android.graphics.ImageFormat;

class defCameraParameter {

	public final int nCameraMirrorSwicthOpen = 1;
	public final int nCameraMirrorSwicthClose = 0;
	public final int nCameraRotateDegree270 = 270;
	public final int nCameraRotateDegree90 = 90;
	public final int nCameraCaptureWidth = 640;
	public final int nCameraCaptureHeight = 480;
	public final int nCameraCaptureFrameRate = 25;
	public final int mCameraCaptureFrameFormart = ImageFormat.NV21;

	// buffer for one frame
	private byte[] mYuvStream = null;

	defCameraParameter() {
	}

	/**
	 * The buffer is allocated on the first call, and later calls return that same array.
	 */
	byte[] getStream() {
		if (mYuvStream == null) {
			mYuvStream = new byte[getI420Size()];
		}
		return mYuvStream;
	}

	int getCaptureWidth() {
		return nCameraCaptureWidth;
	}

	int getCaptureHeight() {
		return nCameraCaptureHeight;
	}

	int getCaptureFrameRate() {
		return nCameraCaptureFrameRate;
	}

	int getCaptureFrameFormart() {
		return mCameraCaptureFrameFormart;
	}

	// 用于创建I420格式数据
	int getI420Size() {
		// Full-size luma plus two quarter-size chroma planes: 640 × 480 × 3 / 2 = 460800 bytes.
		return getCaptureWidth() * getCaptureHeight() * 3 / 2;
	}

}
