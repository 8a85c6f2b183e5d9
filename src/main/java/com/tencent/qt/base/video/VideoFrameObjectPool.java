/*
 * Keeps a reusable set of VideoFrames whose content buffers are allocated up front. The first
 * getObject builds every entry at once. Each call hands out the first entry not marked used, and
 * when none is free, the array doubles and the call retries. freeObject zeroes a returned frame's
 * used bytes and marks its entry free again, matching frames by reference.
 */
package com.tencent.qt.base.video;

/**
 * <Strong>视频数据缓存池</Strong><br>
 * 池大小可调整，但是由于所有的对象都是在首次获取时一次性构造，所以应考虑池大小与对象的内容长度的关系。<br>
 * 如果对象容量的初始值设定为非常大的话，那么必须要考虑内存溢出的可能性;<br>
 * 但是如果设定的很小，那么可能会造成池的资源不够，而不断的扩容,在这个情况中，使用的是一个扩充2倍的策略。<br>
 * 因为视频大小和数据帧间距都是固定的，所以考虑适当取一个初始的容量比一个小值扩容2-3次要好一些<br>
 */
public class VideoFrameObjectPool {
	private static final int DEFAULT_FRAME_CAPACITY = 409600;

	/**
	 * 用于包装VideoFrame的内部类
	 */
	@SuppressWarnings("unused")
	private class FrameObject {
		public VideoFrame mFrame = null;
		public boolean mbUsed = false;

		public FrameObject(int capacity, boolean bUsed) {
			this.mFrame = new VideoFrame(capacity);
			this.mbUsed = bUsed;
		}
	}

	/** 保存被分配的对象的数量 */
	private int mCapacity = 0;
	/** 容器,保存已被包装的VideoFrames */
	private FrameObject mVector[] = null;
	/** 被包装的VideoFrame的原始内容容量 */
	private int mFrameCapacity = 0;

	public VideoFrameObjectPool(int objectCount, int frameCapacity) {
		mCapacity = objectCount;
		mFrameCapacity = frameCapacity;
	}

	private FrameObject[] getObjectVector() {
		if (mVector != null)
			return mVector;
		// 根据对象初始容量，进行容器创建。如果容量为空，则把容量重定向为10，帧容量重定向为默认值。
		if (mCapacity <= 0) {
			mCapacity = 10;
		}
		if (mFrameCapacity <= 0) {
			mFrameCapacity = DEFAULT_FRAME_CAPACITY;
		}
		mVector = new FrameObject[mCapacity];

		for (int i = 0; i < mCapacity; i++) {
			mVector[i] = new FrameObject(mFrameCapacity, false);
		}

		return mVector;
	}

	private void expandVector() {
		// Example: 10 entries become 20; the first 10 are kept as they are, and the 10 new ones
		// each get a buffer of mFrameCapacity bytes.
		mCapacity = mCapacity << 1;
		FrameObject[] vector = new FrameObject[mCapacity];
		for (int i = 0; i < mVector.length; i++) {
			vector[i] = mVector[i];
		}
		for (int i = mVector.length; i < vector.length; i++) {
			vector[i] = new FrameObject(mFrameCapacity, false);
		}
		mVector = vector;
	}

	public VideoFrame getObject() {
		synchronized (this) {
			FrameObject[] vector = getObjectVector();
			if (vector == null)
				return null;
			int i;
			for (i = 0; i < vector.length; i++) {
				if (!vector[i].mbUsed) {
					break;
				}
			}
			if (i != vector.length) {
				synchronized (vector[i]) {
					vector[i].mbUsed = true;
					return vector[i].mFrame;
				}
			} else {
				expandVector();
			}
		}
		// Reached only after an expansion; the call looks again, now over the doubled array.
		return getObject();
	}

	public synchronized void freeObject(VideoFrame frame) {
		// mVector is created by the first getObject, so this must not be called before that.
		for (int i = 0; i < mVector.length; i++) {
			if (mVector[i].mFrame == frame) {
				synchronized (frame) {
					for (int j = 0; j < frame.contentLength; j++) { // 释放掉此frame,
																	// 清空
						frame.content[j] = 0;
					}
					frame.contentLength = 0;
					mVector[i].mbUsed = false;
				}
			}
		}
	}
}
