/*
 * Keeps a static pool of reusable byte buffers, each sized at 4 bytes per pixel of the current
 * frame size. createImagePool sets that size and drops every pooled image when the size changes.
 * obtainSafely hands out a free image, or allocates a new one while fewer than 8 exist. recycle
 * returns an image to the pool and wakes any obtainer that is waiting. mTotalVideoImageVector
 * tracks every pooled image and mUnUsedVector those ready to hand out, and each image's mIsFree
 * flag mirrors which list it is in.
 */
package com.tencent.qt.base.video;

import com.tencent.qt.base.log.Logger;

import java.util.Vector;

public class VideoImage {

    private static final int MAX_UNUSED_TIMES = 150;

    private static final String TAG = "VideoImage";

    /**
     * No image is allocated once 8 exist. obtainSafely waits for a recycle only when more than 3
     * exist.
     */
    private static final int MAX_POOL_SIZE = 8;
    private static final int MIN_POOL_SIZE = 3;

    public static int width = 0;
    public static int height = 0;
    /**
     * Holds the byte length every pooled buffer must have; images with any other length are
     * dropped or replaced.
     */
    public static int CONTENTLEN = 0;

    public boolean deleteFlag = false;

    public int type;
    public int seq;
    public long timestamp;

    private static int totalUnUsed = 0;
    public boolean mIsFree = false;
    private int mUnUsedCount = 0;
    public byte[] content;

    private static Vector<VideoImage> mUnUsedVector = null;
    private static Vector<VideoImage> mTotalVideoImageVector = null;
    private static final Object sPoolLock = new Object();

    protected VideoImage() {
        mIsFree = false;
        content = new byte[CONTENTLEN];
        clear();
    }

    public void clear() {
        mUnUsedCount = 0;
        type = 0;
        seq = 0;
        timestamp = 0;
        deleteFlag = false;
    }

    public static void createImagePool(int width, int height) {
        VideoImage.width = width;
        VideoImage.height = height;
        // The shift binds looser than the multiplication, so this is (width*height)*4. For
        // example, 640x480 gives 1,228,800 bytes.
        int len = width * height << 2;

        if (null == mUnUsedVector) {

            mUnUsedVector = new Vector<VideoImage>();
        }
        if (null == mTotalVideoImageVector) {
            mTotalVideoImageVector = new Vector<VideoImage>();
        }

        // On a size change, every image is forgotten and its buffer nulled so that no old-size
        // buffer is reused; the first call, with CONTENTLEN 0, skips this. An image still held by
        // a caller is nulled too, and its later recycle just drops it.
        if (0 != CONTENTLEN && CONTENTLEN != len) {
            mUnUsedVector.clear();
            int i = 0;
            for (i = 0; i < mTotalVideoImageVector.size(); i++) {
                mTotalVideoImageVector.get(i).content = null;
            }
            mTotalVideoImageVector.clear();
        }

        CONTENTLEN = len;

        // Rebuilds the unused list from the pooled images that have been recycled.
        releasePool();

        Logger.info(TAG, "createImagePool over");
    }

    /**
     * Returns null when nothing is free and 8 images already exist, even after the wait.
     */
    public static VideoImage obtainSafely() {

        VideoImage p = null;

        if (null == mUnUsedVector) {
            mUnUsedVector = new Vector<VideoImage>();
        }
        if (null == mTotalVideoImageVector) {
            mTotalVideoImageVector = new Vector<VideoImage>();
        }

        if (0 == mUnUsedVector.size()) {
            synchronized (sPoolLock) {
                if (MIN_POOL_SIZE < mTotalVideoImageVector.size()) {
                    try {// 池中图像多于最小数量时，等待40毫秒回收
                        // Waits up to 40 ms for the notifyAll in recycle; a smaller pool grows
                        // right away instead.
                        sPoolLock.wait(40);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag so the caller can still see the
                        // interruption.
                        Thread.currentThread().interrupt();
                    }
                }
                // 仍无空闲图像且未达到池上限时，新分配一个
                if (0 == mUnUsedVector.size() && MAX_POOL_SIZE > mTotalVideoImageVector.size()) {
                    Logger.info(TAG, "Has alloceted image size:" + mTotalVideoImageVector.size());
                    VideoImage image = new VideoImage();
                    image.mIsFree = true;
                    mTotalVideoImageVector.add(image);
                    mUnUsedVector.add(image);
                }
            }
        }
        synchronized (sPoolLock) {
            if (0 < mUnUsedVector.size()) {
                // Takes from the end of the list, so the most recently recycled image is reused
                // first.
                p = mUnUsedVector.remove(mUnUsedVector.size() - 1);
                // A free image whose length no longer matches is replaced by a new one at the
                // current size.
                if (p.content.length != CONTENTLEN) {
                    mTotalVideoImageVector.remove(p);
                    p = new VideoImage();
                    mTotalVideoImageVector.add(p);
                }
                p.mIsFree = false;
                return p;
            }
        }
        return null;
    }

    /**
     * Expects both vectors to exist already; createImagePool creates them before calling this.
     */
    public static void releasePool() {
        synchronized (sPoolLock) {
            mUnUsedVector.clear();
            int i = 0;
            for (i = 0; i < mTotalVideoImageVector.size(); i++) {
                VideoImage p = mTotalVideoImageVector.get(i);
                if (p.mIsFree) {
                    mUnUsedVector.add(p);
                }
            }
            // Images still held leave the pool, so one that is never recycled no longer counts
            // against its size.
            mTotalVideoImageVector.retainAll(mUnUsedVector);
        }

    }

    /**
     * 只要recycle了就不能再用了
     */
    public void recycle() {
        if (null == content || content.length != CONTENTLEN) {
            String strSize = (content == null) ? "null" : content.length + "";
            Logger.error(TAG, strSize + "the image size is not equal the Queue:" + CONTENTLEN + "!:" + mTotalVideoImageVector.size());
            mTotalVideoImageVector.removeElement(this);
            this.content = null;
            return;
        }
        // The mIsFree check makes a second recycle of the same image a no-op.
        if (false == mIsFree) {
            clear();
            synchronized (sPoolLock) {
                mIsFree = true;
                // An image that left the pool in createImagePool is not taken back.
                if (mTotalVideoImageVector.contains(this)) {
                    mUnUsedVector.add(this);
                    sPoolLock.notifyAll();
                }
            }
        }
    }

    /**
     * Counts the images flagged free in the total list, under the pool lock.
     */
    public static int getUnUsedSpaceNum() {
        int uCt = 0;

        synchronized (sPoolLock) {
            int i = 0;
            for (i = 0; i < mTotalVideoImageVector.size(); i++) {
                if (mTotalVideoImageVector.get(i).mIsFree) {
                    uCt++;
                }
            }
        }
        return uCt;
    }
}
