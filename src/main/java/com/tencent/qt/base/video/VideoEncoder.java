/*
 * Encoder contract: create with frame rate, bit rate, key-frame interval and codec type, encode
 * I420 bytes with a timestamp into a VideoFrame, then release. It also declares int-returning
 * buffer routines named for YV12, NV21, I420, NV12 and RGBA conversion, for clipping, and for
 * image level settings.
 */
package com.tencent.qt.base.video;

public abstract interface VideoEncoder {

	public abstract boolean create(int frameRate, int bitRate,
			int keyFrameInterval, int codecType, Object context);

	public abstract int encode(byte[] i420Data, long timestamp,
			VideoFrame frame);

	public abstract void release();

	public abstract int yv12tonv21(byte[] yuvdata, byte[] nv210, int w, int h);

	public abstract int nv21toi420androtate(byte[] nv21Src, byte[] i420Dst,
			int i4Width, int i4Height, int i4Rorate, int i4Flip);

	public abstract int I420TONV12(byte[] dst_i420_data, byte[] dst_nv12_data,
			int width, int height);

	public abstract int setImageclear(int level, int w, byte[] imageData);

	public abstract int setImagebeauty(int level, byte[] metafile);

	public abstract int I420TORGBA(byte[] dst_i420_data,
			byte[] dst_nv12_data, int width, int height);

	public abstract int I420CLIP(byte[] dst_i420_data, int dst_width,
			int dst_height, byte[] dst_nv12_data, int clip_width,
			int clip_height);
}
