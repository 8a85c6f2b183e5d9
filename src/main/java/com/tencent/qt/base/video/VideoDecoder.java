/*
 * Decoder contract: create for a codec type and channel, decode frames into images, stop, release.
 */
package com.tencent.qt.base.video;

public abstract interface VideoDecoder {

	public abstract boolean create(int codecType, int channel, Object attribute);

	public abstract int decode(VideoFrame frame, VideoImage image);

	public abstract void stopDecode();

	public abstract void release();

}
