package com.tencent.qt.base.video;

/**
 * Decodes with MediaCodec straight onto the view's Surface. A failure answers -5, which makes
 * VideoController fall back to AVCDecoder. After setRender(true) (the surface changed) the
 * decoder is flushed and frames are skipped (-2) until the next key frame.
 */
public class AVCHardwareDecoder extends AVCDecoder {
    private static final int KEY_FRAME = 2;
    private volatile boolean resetRender;
    private boolean waitKeyFrame;

    public void setRender(boolean resetHardwareRender) {
        this.resetRender = resetHardwareRender;
    }

    @Override
    public int decode(VideoFrame frame, VideoImage image) {
        if (resetRender) {
            resetRender = false;
            stopDecode();
            waitKeyFrame = true;
        }
        if (waitKeyFrame) {
            if (frame == null || frame.type != KEY_FRAME) {
                return -2;
            }
            waitKeyFrame = false;
        }
        return super.decode(frame, image);
    }

    @Override
    protected int failure() {
        return -5;
    }

    @Override
    protected int output(int index, VideoFrame frame, VideoImage image) {
        if (image != null) {
            image.timestamp = frame.timestamp;
            image.seq = frame.seq;
            image.type = frame.type;
        }
        codec.releaseOutputBuffer(index, true);
        return 0;
    }
}
