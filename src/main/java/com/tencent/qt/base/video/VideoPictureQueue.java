/*
 * Cycles through a fixed ring of byte buffers, each carrying one extra trailing byte that flags it
 * as in use or free. getAVideoPictureBuff moves to the next slot when that slot is free; otherwise
 * it hands back the current slot again. Either way, it marks the returned buffer as used.
 * resetBuffFreed clears every flag at once.
 */
package com.tencent.qt.base.video;

import com.tencent.qt.base.log.Logger;

public class VideoPictureQueue {
	public static final byte VIDEO_PIC_BUFF_FREED = 0;
	public static final byte VIDEO_PIC_BUFF_USED = 1;

	class QueueItemVP {
		private byte[] content;// 多一个字节用来标记是否被占用

		public QueueItemVP(int len) {// 包含内容的大小
			// The caller receives the whole array, so content must stay within the first len bytes
			// or it overwrites the flag.
			content = new byte[len + 1];
			content[content.length - 1] = VIDEO_PIC_BUFF_FREED;
			Logger.error("devtag", "Init flag:" + content[content.length - 1]);
		}

		public boolean checkCouldGetBuff() {
			boolean bSuc = false;
			if (content[content.length - 1] == VIDEO_PIC_BUFF_FREED) {//获取到空闲的了就可以使用这个QueueItem了
				bSuc = true;
			}
			return bSuc;
		}

		public byte[] getBuff() {
			content[content.length - 1] = VIDEO_PIC_BUFF_USED;
			return content;
		}

		void setFreed() {
			content[content.length - 1] = VIDEO_PIC_BUFF_FREED;
		}
	}

	private QueueItemVP[] mVideoPicQueue = null;
	/**
	 * Starts at -1 so that the first call picks slot 0.
	 */
	private int mCurIndex = -1;
	private int mCapcity = 0;

	public VideoPictureQueue(int contentLen, int count) {
		mCapcity = count;
		mVideoPicQueue = new QueueItemVP[count];
		for (int i = 0; i < count; i++) {
			mVideoPicQueue[i] = new QueueItemVP(contentLen);
		}
	}

	public byte[] getAVideoPictureBuff() {
		if (mCapcity > 0) {
			// For example, with capacity 3 and current slot 2, the next slot is 0.
			int nextIndex = (mCurIndex + 1) % mCapcity;
			if (nextIndex < 0 || nextIndex >= mVideoPicQueue.length) {
				Logger.error("devtag1", "ERROR!!!!!!VideoPicture index:" + mCurIndex);
				return null;
			}
			else{
				if(!mVideoPicQueue[nextIndex].checkCouldGetBuff()){//取到的缓存区正在被使用
					Logger.error("devtag1", "OLD FRAME INDEX:"+mCurIndex);
					// When the next slot is busy, the same buffer as last time is returned and the
					// index does not move.
					return mVideoPicQueue[mCurIndex].getBuff();
				}
				else{
					mCurIndex = nextIndex;
					Logger.error("devtag1", "NEW FRAME index:"+mCurIndex);
					return mVideoPicQueue[mCurIndex].getBuff();
				}
		}
		}
		return null;
	}

	public void resetBuffFreed(){
		for(int i = 0; i < mCapcity; i++){
			mVideoPicQueue[i].setFreed();
		}
	}
}
