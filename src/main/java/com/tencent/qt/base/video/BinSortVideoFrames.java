/*
 * Puts video frames back into sequence order before handing them to the callback. A frame that
 * follows the last delivered sequence goes straight out when nothing is buffered. A frame further
 * ahead is parked in a 150-slot ring at its distance from the ring start, and outFrameTry then
 * delivers frames in order until it reaches an empty slot. A gap outside 1..150 flushes the ring
 * as it stands. stop() empties the ring and resets the sequence.
 */
package com.tencent.qt.base.video;

public class BinSortVideoFrames {
	private final String mLogName = "BinSortVideoFrames";
	
	private final int MAX_VIDEO_FRAMES_BUFF_NUMS = 150;/*   max 150 frame buffer  */

	private VideoFrame[] videoFramesBuf = new VideoFrame[MAX_VIDEO_FRAMES_BUFF_NUMS];
	private int mStartIndex = 0;
	private int mEndIndex = 0;
	/**
	 * Sequence of the last frame delivered; 0 means nothing has been delivered, and the next frame
	 * then passes straight through.
	 */
	private int mLastSeq = 0;
	private OutFrameCalleable mOutFrameCallable = null;
	public interface OutFrameCalleable {
		public void outframecalled(VideoFrame frame);
	}

	public void setOutFrameCallable(OutFrameCalleable outFrameCallable) {
		mOutFrameCallable = outFrameCallable;
	}

	public BinSortVideoFrames() {
	}
	
	private int mCirArrBegin;
	private int mCirArrEnd;
	{
		mCirArrBegin = 0;
		mCirArrEnd = 0;
	};
	
	//[mCirArrBegin, mCirArrEnd)
	
	private boolean isFullCirArr() {
		return ((mCirArrBegin+MAX_VIDEO_FRAMES_BUFF_NUMS - mCirArrEnd) % MAX_VIDEO_FRAMES_BUFF_NUMS) == 1;
	}
	
	private boolean isEmptyCirArr() {
		return mCirArrBegin == mCirArrEnd;
	}
	
	/**
	 * The decrement cancels the first increment, so checking starts at mCirArrBegin itself.
	 * Returns false at the first empty slot, or true once the last buffered slot has been
	 * delivered.
	 */
	private boolean outFrameTry() {
		mCirArrBegin--;
		while(true) {
							
			mCirArrBegin = (mCirArrBegin + 1) % MAX_VIDEO_FRAMES_BUFF_NUMS;
			
			if (videoFramesBuf[mCirArrBegin] == null)
				return false;
			
			inputStreamFrame(videoFramesBuf[mCirArrBegin]);
			videoFramesBuf[mCirArrBegin] = null;
			
			if(isEmptyCirArr())
			{
				return true;
			}
		}
	}

	/**
	 * Delivers every buffered frame in slot order, skipping empty slots, until the start reaches
	 * the end slot; used when order can no longer be restored.
	 */
	private void clearCirArr() {
		mCirArrBegin--;
		while(true) {
			mCirArrBegin = (mCirArrBegin + 1) % MAX_VIDEO_FRAMES_BUFF_NUMS;
			
			if (videoFramesBuf[mCirArrBegin] != null) {
				inputStreamFrame(videoFramesBuf[mCirArrBegin]);
				videoFramesBuf[mCirArrBegin] = null;
			}
			
			if(isEmptyCirArr())
			{
				break;
			}
		}
	}
	
	/**
	 * Moves the end forward only when the new slot lies past the current range, allowing for
	 * wrap-around. With begin 148 and end 1, slot 3 moves the end to 3 but slot 149 does not.
	 */
	private void updateEndIndex(int suggestEnd) {
		if(mCirArrBegin <= mCirArrEnd) {
			if (suggestEnd > mCirArrEnd || suggestEnd < mCirArrBegin) {
				mCirArrEnd = suggestEnd;
			}
		} else {
			if(suggestEnd < mCirArrBegin) {
				if(suggestEnd > mCirArrEnd) {
					mCirArrEnd = suggestEnd;
				}
			}
		}		
	}
	
	private void addFrame(int index, VideoFrame frame) {
		// Example: last delivered 10 with the ring start at slot 20. Frame 13 has index 2 and
		// lands in slot 22, and outFrameTry stops at the empty slot 20 until frame 11 arrives.
		int realIndex = (mCirArrBegin + index) % MAX_VIDEO_FRAMES_BUFF_NUMS;
		
		updateEndIndex(realIndex);
						
		videoFramesBuf[realIndex] = frame;

		outFrameTry();
	}

	public void binSortFrame(VideoFrame frame) {
		int lastGap = frame.seq - mLastSeq;
		if(mLastSeq != 0)
		{
			if(lastGap > 1) {
				System.out.println("ERROR!!!! recived frame's sequenen number is not successfully!frame.seq:"+frame.seq + ",lastGap:"+mLastSeq + ",Gap:"+lastGap);
			}

			// A duplicate or older frame (gap below 1), or one more than 150 ahead, cannot be
			// placed. Whatever is buffered goes out first, and this frame is then delivered
			// directly.
			if (lastGap > MAX_VIDEO_FRAMES_BUFF_NUMS || lastGap < 1) {
				if (!isEmptyCirArr()) {
					// out this buffer
					clearCirArr();
				}
			}
			else if (lastGap > 1 || !isEmptyCirArr()) {
				// out of order or frames still buffered: store by sequence gap
				addFrame(lastGap - 1, frame);
				return;
			}
		}
		if (frame.seq > mLastSeq) {
			mLastSeq = frame.seq;
		}
		
		inputStreamFrame(frame);
	}

	private void inputStreamFrame(VideoFrame frame) {
		
		if (null != mOutFrameCallable) {
			
			mLastSeq = frame.seq;
			mOutFrameCallable.outframecalled(frame);
		}
	}
	
	/**
	 * delete VFBuffer
	 */
	private void delVFBuf() {
		// Drops buffered frames without delivering them, unlike clearCirArr.
		for (int i = 0; i < MAX_VIDEO_FRAMES_BUFF_NUMS; i++) {
			if (videoFramesBuf[i] != null) {
				videoFramesBuf[i] = null;
			}
		}
		
		mStartIndex = 0;
		mEndIndex = 0;
		mCirArrBegin = 0;
		mCirArrEnd = 0;
		mLastSeq = 0;
	};
	
	public void stop() {
		delVFBuf();
	}
}
