/*
 * Decodes H.264 frames with a MediaCodec decoder. create releases any earlier codec and then
 * configures and starts a new one. decode queues one frame and polls for one output buffer, and
 * output copies that picture through toRgba into the caller's VideoImage. The codec field is
 * shared with the hardware subclass, which overrides failure and output. create must succeed
 * before decode can return anything but a failure.
 */
package com.tencent.qt.base.video;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.tencent.qt.base.log.Logger;

import java.nio.ByteBuffer;

/**
 * Decodes the H.264 frames of a live stream with the platform's MediaCodec and writes each
 * picture into a VideoImage as RGBA (4 bytes a pixel). decode returns 0 with a picture, -2 when
 * the frame was taken but no picture is out yet, and -1 (here) or -5 (hardware) on failure.
 */
public class AVCDecoder implements VideoDecoder {
    protected static final String TAG = "AVTrace|AVCDecoder";
    /**
     * Each dequeue call waits at most 10 ms, which is 10000 microseconds.
     */
    protected static final long TIMEOUT_US = 10000;
    protected MediaCodec codec;
    protected int width;
    protected int height;
    /**
     * Reused by every dequeueOutputBuffer call so that decoding allocates no BufferInfo.
     */
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

    /**
     * Starts a decoder for pictures of width x height; attribute is the Surface to render into,
     * or null to get the pictures back.
     */
    @Override
    public boolean create(int width, int height, Object attribute) {
        // Calling create a second time frees the previous codec before it is replaced.
        release();
        this.width = width;
        this.height = height;
        try {
            MediaFormat format = MediaFormat.createVideoFormat(AVCDecoderHelper.MIME, width, height);
            codec = MediaCodec.createDecoderByType(AVCDecoderHelper.MIME);
            // Any attribute that is not a Surface, null included, sets up buffer output, which
            // output reads back with getOutputImage.
            codec.configure(format, attribute instanceof Surface ? (Surface) attribute : null, null, 0);
            codec.start();
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "create failed: " + e);
            // Leaves codec null, so every later decode answers failure().
            release();
            return false;
        }
    }

    @Override
    public int decode(VideoFrame frame, VideoImage image) {
        // failure() is overridable: it gives -1 here and -5 in AVCHardwareDecoder.
        if (codec == null || frame == null || frame.content == null) {
            return failure();
        }
        try {
            int in = codec.dequeueInputBuffer(TIMEOUT_US);
            // A negative index means no input buffer came free within 10 ms. The frame is then not
            // queued and not retried, but output is still polled.
            if (in >= 0) {
                ByteBuffer buffer = codec.getInputBuffer(in);
                // A contentLength of zero or less means the whole array. For example, a 4096-byte
                // array with contentLength 1500 queues 1500 bytes.
                int length = frame.contentLength > 0 ? frame.contentLength : frame.content.length;
                buffer.clear();
                buffer.put(frame.content, 0, length);
                // MediaCodec takes microseconds, so a timestamp of 40 becomes 40000.
                codec.queueInputBuffer(in, 0, length, frame.timestamp * 1000, 0);
            }
            int out = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            // Every negative index, including the try-again and format-changed notices, gives -2.
            // A picture may come out on a later call.
            if (out < 0) {
                return -2;
            }
            return output(out, frame, image);
        } catch (Exception e) {
            Logger.error(TAG, "decode failed: " + e);
            return failure();
        }
    }

    protected int failure() {
        return -1;
    }

    /**
     * Copies the decoded picture into the image and hands the buffer back.
     */
    protected int output(int index, VideoFrame frame, VideoImage image) {
        // Without a target array nothing is copied, but the buffer is still released and 0 is
        // returned.
        if (image != null && image.content != null) {
            Image picture = codec.getOutputImage(index);
            if (picture != null) {
                toRgba(picture, image.content, VideoImage.width > 0 ? VideoImage.width : width,
                        VideoImage.height > 0 ? VideoImage.height : height);
                picture.close();
            }
            image.timestamp = frame.timestamp;
            image.seq = frame.seq;
            image.type = frame.type;
        }
        // Hands the buffer back without rendering. Otherwise the codec runs out of output buffers.
        codec.releaseOutputBuffer(index, false);
        return 0;
    }

    /**
     * YUV 4:2:0 (any plane layout) to RGBA, BT.601, over the part both sizes cover.
     */
    static void toRgba(Image picture, byte[] rgba, int outWidth, int outHeight) {
        Image.Plane[] planes = picture.getPlanes();
        ByteBuffer y = planes[0].getBuffer();
        ByteBuffer u = planes[1].getBuffer();
        ByteBuffer v = planes[2].getBuffer();
        int yRow = planes[0].getRowStride();
        int yPixel = planes[0].getPixelStride();
        int uvRow = planes[1].getRowStride();
        int uvPixel = planes[1].getPixelStride();
        // Copies only the area both sizes cover, while rows in rgba stay outWidth pixels apart.
        int w = Math.min(outWidth, picture.getWidth());
        int h = Math.min(outHeight, picture.getHeight());
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                int yy = (y.get(row * yRow + col * yPixel) & 0xff) - 16;
                // The chroma planes hold one sample per 2x2 block, so pixel (row 5, col 7) reads
                // chroma (2, 3). The pixel stride handles both planar and interleaved layouts.
                int uvIndex = (row / 2) * uvRow + (col / 2) * uvPixel;
                int uu = (u.get(uvIndex) & 0xff) - 128;
                int vv = (v.get(uvIndex) & 0xff) - 128;
                // Uses fixed point with a 1024 scale. With Y 235 and U = V = 128: yy = 219, c =
                // 261048, and 261048 >> 10 = 254 for each channel.
                int c = 1192 * Math.max(yy, 0);
                int o = (row * outWidth + col) * 4;
                // Stops as soon as the next pixel would not fit in the target array.
                if (o + 3 >= rgba.length) {
                    return;
                }
                rgba[o] = clamp((c + 1634 * vv) >> 10);
                rgba[o + 1] = clamp((c - 833 * vv - 400 * uu) >> 10);
                rgba[o + 2] = clamp((c + 2066 * uu) >> 10);
                rgba[o + 3] = (byte) 0xff;
            }
        }
    }

    private static byte clamp(int value) {
        return (byte) (value < 0 ? 0 : (value > 255 ? 255 : value));
    }

    @Override
    public void stopDecode() {
        if (codec != null) {
            try {
                // flush drops queued input and pending output but keeps the codec configured.
                codec.flush();
            } catch (Exception e) {
                Logger.error(TAG, "flush failed: " + e);
            }
        }
    }

    @Override
    public void release() {
        if (codec != null) {
            try {
                // stop can throw when the codec is not running. Ignoring that lets release still
                // run.
                codec.stop();
            } catch (Exception ignored) {
            }
            codec.release();
            codec = null;
        }
    }
}
