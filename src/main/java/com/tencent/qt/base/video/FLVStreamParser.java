/*
 * Buffers incoming FLV bytes in a fixed 200 KB array and cuts them into metadata and frames with
 * native routines from the flvparser library. accept appends data after the unread region, moving
 * that region to the front of the array when needed. parse asks native code for the type of the
 * next unit, decodes one metadata block or frame, advances the read position by the bytes consumed
 * and reports the result to a ParseListener. mStreamPos and mStreamBytes mark the unread region
 * and are shared by both calls; prepare and clear reset them. Each parse call handles at most one
 * unit.
 */
package com.tencent.qt.base.video;

import com.tencent.qt.base.common.ParseListener;
import com.tencent.qt.base.common.StreamParser;
import com.tencent.qt.base.log.Logger;
import com.tencent.qt.framework.util.IOUtils;
import com.tencent.qt.framework.util.StringUtils;

public class FLVStreamParser implements StreamParser {
	private static final String TAG = "FLVStreamParser";
    private static final int MAX_STREAM_BUFFER_SIZE = 1024 * 200;

	private static final String AVTAG = "AVTRACE";
    byte[] mStreamBuffer;
    /**
     * Unread data occupies mStreamBuffer from mStreamPos for mStreamBytes bytes.
     */
    volatile int mStreamPos;
    volatile int mStreamBytes;
    VideoMetaData mMeta;
    private static final int TYPE_META = 1;
    private static final int TYPE_FRAME = 2;
	/**
	 * One-shot flags for the first-data and first-frame debug logs.
	 */
	boolean bfirstRecv = true;
	boolean brecvFirstFrame = true;

    static {
        System.loadLibrary("flvparser");
    }
    
    public FLVStreamParser() {
    	try{
    		// If this allocation fails the buffer stays null and accept returns the current byte
    		// count without storing anything.
    		mStreamBuffer = new byte[MAX_STREAM_BUFFER_SIZE];
    	}catch (java.lang.OutOfMemoryError ex){
    		ex.printStackTrace();
    	}
        mStreamPos = 0;
        mStreamBytes = 0;
        mMeta = new VideoMetaData();
    }

    @Override
    public boolean prepare() {
        clear();
        return true;
    }

    private void shift() {
        if (mStreamPos > 0) {
            // Moves the unread bytes to index 0 so new data can be appended after them.
            System.arraycopy(mStreamBuffer, mStreamPos, mStreamBuffer, 0, mStreamBytes);
            mStreamPos = 0;
        }
    }

    private void expand() {

    }

    @Override
    public int accept(byte[] buf, int offset, int bytes) {
    	if (bytes == 0){
    		return 0;
    	}
    	
    	if (this.mStreamBuffer == null){
    		Logger.error(AVTAG, "[video]:accept.mStreamBuffer is null");
    		return this.mStreamBytes;
    	}
    	
        int tail_pos = mStreamPos + mStreamBytes;
        // Example: pos 150000 with 40000 unread and 20000 new gives a tail of 210000, over 204800;
        // since 60000 fits, the data is shifted and the new bytes land at 40000.
        if (tail_pos + bytes > MAX_STREAM_BUFFER_SIZE) {
        	/**
        	 * 如果解析位置大于0，并且（缓存数据长度+新数据长度 不超过最大长度），进行缓存数据的位置转移
        	 */
            if (mStreamPos == 0 || mStreamBytes + bytes > MAX_STREAM_BUFFER_SIZE) {
                VLog.w(TAG, "stream buffer too small! max: %d, bytes: %d, buf: %d",
                        MAX_STREAM_BUFFER_SIZE, bytes, mStreamBytes);
                // Data that cannot fit even after shifting is rejected whole and not stored.
                return -4;
            }
            shift();
            System.arraycopy(buf, offset, mStreamBuffer, mStreamBytes, bytes);
            mStreamBytes += bytes;
        } else {
            System.arraycopy(buf, offset, mStreamBuffer, tail_pos, bytes);
            mStreamBytes += bytes;
        }
        return bytes;
    }

    @Override
    public int parse(ParseListener listener) {
        int ret = 0;
		if (bfirstRecv) {
			bfirstRecv = false;
			Logger.debug("EnterRoom", "recv first data");
		}
        // Native result: -2 and -3 are error codes, 1 metadata, 2 a frame; any other value is used
        // as a count of bytes to skip.
        int type = native_parse_flv_type(mStreamBuffer, mStreamPos, mStreamBytes);
        // Returned without an error callback and without consuming any bytes.
        if (type == -2) {
        	return type;
        }
        else if (type == -3) {
			if (listener != null) {
				listener.onParseError(true, 1);
			}
            Logger.error(AVTAG, "[video]:unknown header, buf: %s",
					StringUtils.bytesToHexes(mStreamBuffer, mStreamPos, mStreamBytes));
            return type;
        }
        else if (type == TYPE_META) {
            ret = native_parse_flv_meta(mStreamBuffer, mStreamPos, mMeta);
            if (ret <= 0) {
				Logger.error(AVTAG, "[video]:native_parse_flv_meta failed");
				if (listener != null) {
					listener.onParseError(true, 2);
				}
                return ret;
            }
            // ret is the length of the metadata block, so the unread region starts after it.
            mStreamPos += ret;
            mStreamBytes -= ret;
            if (listener != null) {
                listener.onMetaExtracted(mMeta);
            }
        } else if (type == TYPE_FRAME) {
            // Frame size comes from the first 4 unread bytes and is checked against the buffer
            // capacity before a VideoFrame of that size is allocated.
            int bytesFrame = (int)IOUtils.parseNumber(mStreamBuffer, mStreamPos, 4, false);
            if (bytesFrame < 0 || bytesFrame > MAX_STREAM_BUFFER_SIZE) {
				if (listener != null) {
					listener.onParseError(true, 3);
				}
				Logger.error(AVTAG, "[video]:invalid frame size: " + bytesFrame);
                return -3;
            }
            VideoFrame frame = new VideoFrame(bytesFrame);
            ret = native_parse_flv_frame(mStreamBuffer, mStreamPos, frame);
            if (ret <= 0) {
				if (listener != null) {
					listener.onParseError(true, 3);
				}
				Logger.error(AVTAG, "[video]:native_parse_flv_frame failed");
                return ret;
            }
			if (brecvFirstFrame) {
				brecvFirstFrame = false;
				Logger.debug("EnterRoom", "RecvFirstFrame");
			}
            mStreamPos += ret;
            mStreamBytes -= ret;
            VLog.i(TAG, "frame type: %d, timestamp: %d, seq: %d",
                    frame.type, frame.timestamp, frame.seq);
            if (listener != null) {
                listener.onFrameExracted(frame);
            }
        } else {
			Logger.error(AVTAG, "[video]:unknown data type, maybe skip bytes...");
            ret = type;
            // Skipping advances past data the native side could not classify.
            mStreamPos += ret;
            mStreamBytes -= ret;
        }

        // Success returns 0, not the number of bytes consumed.
        return 0;
    }

    @Override
    public void clear() {
    	mStreamPos = 0;
    	mStreamBytes = 0;
    }

    /**
     * Natives return the bytes they consumed; 0 or less is treated as failure.
     */
    public static native int native_parse_flv_meta(byte[] buffer, int offset, VideoMetaData meta);
    public static native int native_parse_flv_frame(byte[] buffer, int offset, VideoFrame frame);
    public static native int native_parse_flv_type(byte[] buffer, int offset, int bytes);
}
