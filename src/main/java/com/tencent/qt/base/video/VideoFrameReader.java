/*
 * Splits an assigned VideoFrame's content into pieces of at most mSize bytes, giving the number of
 * pieces and the bytes of each one.
 */
package com.tencent.qt.base.video;

import com.tencent.qt.base.log.Logger;

import java.io.ByteArrayOutputStream;

class VideoFrameReader {

    static final private String TAG = "VideoFrameReader";

    private int mSize = 1;

    private VideoFrame mData;

    public void assign(VideoFrame data) {
        if (data == null) {
            Logger.warn(TAG, "assign VideoFrame data is null." );
            return;
        }
        mData = data;

    }

    public void setMediaPacksize(int packSize) {
        if (packSize > 0)
            mSize = packSize;
    }

    public int getNetPackNumber() {
        if (mData == null || mSize <= 0)
            return -1;
        // Rounds up: 2500 bytes with size 1000 give 3 pieces, and an empty frame still counts as
        // 1.
        if (mData.contentLength % mSize != 0 || mData.contentLength < mSize) {
            return mData.contentLength / mSize + 1;
        } else {
            return mData.contentLength / mSize;
        }
    }

    public byte[] getNetPackData(int packIndex) {
        if (packIndex < 0)
            return null;
        if (mData == null)
            return null;

        byte[] value = null;
        // Example with 2500 bytes and size 1000: index 1 leaves 1500, so a full 1000 bytes are
        // copied from offset 1000; index 2 leaves 500, copied from offset 2000.
        int iLast = Math.abs(mData.contentLength - mSize * packIndex);
        ByteArrayOutputStream bout= new ByteArrayOutputStream();
        if (iLast >= mSize && iLast >= 0)
            bout.write(mData.content, mSize * packIndex, mSize);
        if (iLast < mSize && iLast > 0)
            bout.write(mData.content, mSize * packIndex, iLast);
        value = bout.toByteArray();
        return value;
    }

    /**
     * Returns the raw type code as a byte, to be compared with codes such as FRAME_TYPE_KEY.
     */
    public byte isKeyFrame() {
        return (byte) mData.type;
    }
}
