/*
 * Runs a two-stage video pipeline. Callers push encoded VideoFrame objects into a bounded input
 * queue. A decode consume thread turns each frame into a pooled VideoImage and puts it in a
 * five-slot output queue, and a render consume thread hands those images to the registered
 * IVideoDecodeEvent. Frames are checked for sequence continuity before decoding, so after a gap
 * every non-key frame is skipped until a key frame arrives. Buffer pauses rendering, Clear skips
 * ahead to a timestamp by discarding queued data, and a hardware decoder returning -5 is replaced
 * at runtime by a software one.
 */
package com.tencent.qt.base.video;

import android.content.SharedPreferences;
import android.os.Build;
import android.view.Surface;

import com.tencent.qt.base.common.ConfigHolder;
import com.tencent.qt.base.common.ThreadStatusListener;
import com.tencent.qt.base.log.Logger;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class VideoController {

	/**
	 * Replaced by setHardwareDecoder, start and createSoftDecoder; prepareDecoder creates it for a
	 * stream's size.
	 */
	private VideoDecoder videoDecoder = new AVCDecoder();
	private String strName = "AVTrace|VideoController";
	/**
	 * The decode thread drains mInputQueue and fills mOutputQueue, which the render thread drains;
	 * init builds all four once.
	 */
	private ConsumeThread<VideoFrame> mDecodeConsumeThread = null;  
	private ConsumeThread<VideoImage> mRenderConsumeThread = null;
	private ArrayBlockingQueue<VideoFrame> mInputQueue = null;
	private ArrayBlockingQueue<VideoImage> mOutputQueue = null;
	private IVideoDecodeEvent mDecodeEventDeleget = null;
	/**
	 * Set at the first key frame decoded after a reset; with mFirstFrameEventTrigger it makes
	 * onFirstFrameArrived fire once per stream.
	 */
	private boolean mFirstFrame  = false;
	private boolean mFirstFrameEventTrigger  = false;
	private volatile boolean mVideoFrameRenderStart = false;
	private long mGopIndex  = 0;
	private long mFrameIndex = 0;
	/**
	 * Sequence number of the last frame the decoder accepted; isValidFrame rejects a non-key frame
	 * more than one above it.
	 */
	private long mDecodeFrameIndex  = 0;
	/**
	 * Current playback timestamp; only setCurrentFrameTime and Clear move it, and Clear measures
	 * requested jumps against it.
	 */
	private volatile long mVideoCurrentFrameTimestamp  = 0;
	private volatile long mVideoFrameBufferTimestamp = 0;//当前视频buffer的时间戳
	private volatile long mNextFrameArrivedTime	= 0;
	private volatile long mDecodeDurationTime	= 0;
	private volatile long mRenderDurationTime	= 0;
	private long mVideoCurrentHopedropTimestamp = 0;//视频当前buffer-drop时的时间戳
	private long nOfferDataTimes = 0;
	private long nObtainDataTimes = 0;
	private boolean isReportDecodeFrameCostTime =false;
	private long ReportDecodeFrameFirstTime = 0;
	private boolean mIsEnableHardwareDecoder  = false;
	private Surface mSurface; 
	private VideoMetaData mCurrmeta;
	/**
	 * While true, isValidFrame passes only a key frame, which clears it.
	 */
	private boolean mIsWaitForKeyFrame  = false;
	private VideoFrame mCurrSPSAndPPSFrame;
	private boolean mIsSaveSPSPPSVideoFrame = false;
	/**
	 * True until start and again after stop; while true the decode thread recycles decoded images
	 * instead of queuing them.
	 */
	private boolean mIsStopAV  = true;
	private long mDecodeFrameSeqTest = 0;
	private int mOutputImgSeqTest=0;
	/**
	 * Counts rejected frames between gap log lines, which inValidTimeLast limits to one per
	 * second.
	 */
	private int invalidCount = 0;
	private long inValidTimeLast = 0;
	
	public VideoController()
	{
		init();
	}
	
	//是否为硬件解码
	public void setHardwareDecoder(boolean aIsEnableHardwareDecoder,Surface surface)
	{
		// Only swaps and releases decoder objects; prepareDecoder creates the new one. start later
		// installs a software decoder regardless of this flag.
		Logger.error(getName(), "setHardwareDecoder aIsEnableHardwareDecoder="+aIsEnableHardwareDecoder);
		mIsEnableHardwareDecoder = aIsEnableHardwareDecoder;
		mSurface = surface;
		
		if(mIsEnableHardwareDecoder)
		{
			if(videoDecoder!=null)
			{
				Logger.error(getName(), "new AVCDecoder videoDecoder="+videoDecoder);
				videoDecoder.release();
				videoDecoder =null;
			} 
			videoDecoder = new AVCHardwareDecoder();
		}
		else
		{
			if(videoDecoder!=null)
				videoDecoder.release();
			videoDecoder = new AVCDecoder();
		}  
	} 
	
	public void setRender(boolean aResetHardwarerender)
	{
		// With a software decoder this call does nothing.
		if(videoDecoder instanceof AVCHardwareDecoder)
		{
			((AVCHardwareDecoder) videoDecoder).setRender(aResetHardwarerender); 
		} 
	}
	
	public boolean IsHardwareDecoder()
	{
		return mIsEnableHardwareDecoder;
	}
	
	private String getName()
	{
		return strName;
	}
	
	//data input event  
	private boolean prepareInputStreamDataEvent()
	{
		// While the output queue holds 5 images, its full capacity, polling is refused and the
		// interval set to 5; otherwise it is reset to 0.
		mDecodeConsumeThread.setConsumePloy(new IConsumeThreadPloy()
		{
			@Override
			public boolean isCanPollDataElement() 
			{
				boolean res = false;
				if(mOutputQueue.size() >= 5)
				{//output queue is full, delay polling
					mDecodeConsumeThread.setTimes(5);
				}
				else
				{
					mDecodeConsumeThread.setTimes(0);
					res  = true;
				}
				return res;
			} 
		});
		
		mDecodeConsumeThread.setOnDataArrivedListener(new IDataArrived<VideoFrame>(){
			@Override
			public void OnDataArrived(VideoFrame aData) 
			{
				long l=System.currentTimeMillis();
		 		VideoImage image = null;
		 	  	try  
		 	  	{
					// Logs at most once per 50 sequence numbers: with mark 100, seq 151 logs and
					// becomes the new mark.
					if(aData!=null && aData.seq-mDecodeFrameSeqTest>50)
					{
						mDecodeFrameSeqTest = aData.seq;
						Logger.debug(getName() , "videoController input setOnDataArrivedListener>>.");
					}
		 	  		if(!isValidFrame(aData))
		 	  		{
						Logger.error(getName(), "isValidFrame.frame.seq.index=."+ aData.seq);
			  			return;
		 	  		}
					// Type 2 is the key-frame type; the first one arms the first-frame event on
					// the render side.
					if(aData.type == 2 && !mFirstFrame)
					{
						mFirstFrame = true;  
					}
					
					if(mDecodeEventDeleget != null)
						mDecodeEventDeleget.onVideoDecodeBefore(aData);
					 
					// Decode still runs when the pool returns null; only the image cannot be
					// queued.
					image = VideoImage.obtainSafely();
					if(image == null)
					{
						Logger.error(getName(), "VideoImage.obtainSafely return null.");
					}
					SaveSPSAndPPSFrame(aData);
					int nRet = videoDecoder.decode(aData, image);
					if(nRet < 0){
						// -5 from the hardware decoder triggers the fallback; -2 still advances
						// the decoded sequence so the next frame passes the gap check; other codes
						// are reported with reason 3. Every negative case returns the image to the
						// pool.
						if(mIsEnableHardwareDecoder && (nRet == -5))
						{
							Logger.info(getName(), "HW->SW:switchToSoftDecoder");
							switchToSoftDecoder();
						}
						else if(nRet==-2){
							setCurrentFrameSeq(aData.seq);
						}
						else
						{
							Logger.error(getName(), "onVideoDecodeFailed!");
							if(mDecodeEventDeleget != null)
								mDecodeEventDeleget.onVideoDecodeFailed(aData, 3,mIsEnableHardwareDecoder);
						}
						if(image != null)
						{ 
							image.recycle();
						}
					}
					else 
					{
						// Recording this seq is what lets seq+1 pass isValidFrame next.
						setCurrentFrameSeq(aData.seq); 
						
						if(mIsStopAV && image!=null)
						{
							image.recycle();
						}
						else
						{
							if(mOutputQueue != null && image !=null)
							{ 
								
								// Waits up to 40 ms for the render thread to free a slot.
								mOutputQueue.offer(image,40, TimeUnit.MILLISECONDS);
								
							}
							long l2 = System.currentTimeMillis();
							if(l2 - l > 1000 )
							{
								Logger.debug(getName() , "videoController input  setOnDataArrivedListener  over 3 cst time=" +  (System.currentTimeMillis()-l));
							}
						}
					}  
				} 
				catch(Exception e)
				{
					long l4 = System.currentTimeMillis();
					if(l4 - l > 1000 )
					{
							Logger.debug(getName() , "videoController input setOnDataArrivedListener  over 4 cst time=" +  (System.currentTimeMillis()-l) + " err=" + e.getMessage());
					}
					 
					e.printStackTrace();
					if(image != null)
					{
						image.recycle();
					}
				} 
			}
		}); 
		return true;
	}
	
	//render event 
	private boolean parepareOutputStreamDataEvent()
	{
		// Delivers each decoded image to the listener; this method recycles an image only when no
		// listener is set or an exception is thrown.
		mRenderConsumeThread.setOnDataArrivedListener(new IDataArrived<VideoImage>()
		{  
			@Override
			public void OnDataArrived(VideoImage aData) 
			{
				long l=System.currentTimeMillis();
				try
				{
					if(aData!=null && aData.seq-mOutputImgSeqTest>125)
			 	  	{
						 Logger.debug(getName() , "videoController output setOnDataArrivedListener  >>");
						 mOutputImgSeqTest = aData.seq;
			 	  	}
						   
					if(aData == null)
					{
						Logger.debug(getName() , "videoController output setOnDataArrivedListener image == null over 1");
						return;
					}
					
					if(mDecodeEventDeleget == null)
					{
						Logger.debug(getName() , "videoController output setOnDataArrivedListener over mDecodeEventDeleget == null 2");
						aData.recycle();
						return;
					} 
					
					long l2 = System.currentTimeMillis();
					// After the decode thread has seen a key frame, the first image with non-zero
					// seq fires onFirstFrameArrived once; stop or prepareMediadata re-arms it.
					if (mFirstFrame && !mFirstFrameEventTrigger && aData.seq != 0)
					{ 
						mDecodeEventDeleget.onFirstFrameArrived(aData);
						mFirstFrameEventTrigger = true; 
					}	
					long l3 = System.currentTimeMillis();
					mRenderDurationTime = l3-l2;
					
					// Images marked deleted or with seq 0 are not delivered; the listener also
					// gets the current output queue depth.
					if(!aData.deleteFlag && aData.seq!=0)
					{
						//渲染事件
						mRenderDurationTime = 0;
						mDecodeEventDeleget.onVideoFrameArrived(aData,mOutputQueue.size());
					} 
					if(System.currentTimeMillis()-l>500)
						Logger.debug(getName() , "videoController output setOnDataArrivedListener over 3 csttime="+(System.currentTimeMillis()-l));
				}
				catch (Exception e) 
				{
					if(System.currentTimeMillis()-l>500)
						Logger.debug(getName() , "videoController output setOnDataArrivedListener over 4 err="+e.getMessage()+ " csttime="+(System.currentTimeMillis()-l));
					
					e.printStackTrace();
					if(aData != null)
						aData.recycle();
				}
			}
		}); 
		return true;
	}
	
	private boolean prepareInputThreadStatusChangeEvent()
	{
		mDecodeConsumeThread.setOnStatusChangedListener(new ThreadStatusListener(){
			@Override
			public void onThreadStart() {
				Logger.verbose(getName(), "mDecodeConsumeThread.onThreadStart.in."); 
			}

			@Override
			public void onThreadPause() {
				Logger.verbose(getName(), "mDecodeConsumeThread.onThreadPause.in."); 
			}

			@Override
			public void onThreadExit() {
				Logger.verbose(getName(), "mDecodeConsumeThread.onThreadExit.in."); 
			} 
		});
		
		return true;
	}
	
	private boolean parepareOutputThreadStatusChangedEvent()
	{
		mRenderConsumeThread.setOnStatusChangedListener(new ThreadStatusListener(){
			@Override
			public void onThreadStart() {
				Logger.verbose(getName(), "mRenderConsumeThread.onThreadStart.call in.");  					
			}

			@Override
			public void onThreadPause() {
				Logger.verbose(getName(), "mDecodeConsumeThread.onThreadPause.in."); 
			}

			@Override
			public void onThreadExit() {
				// The decode side is also cleaned when the render thread exits.
				mDecodeConsumeThread.clean();
				mRenderConsumeThread.clean(); 
				Logger.verbose(getName(), "mRenderConsumeThread.onThreadExit.call in."); 
			} 
		});
		
		return true;
	}
	
	private boolean init()
	{
		try
		{
			// Up to 450 encoded frames may wait, but only 5 decoded images, the same limit the
			// decode throttle checks.
			mInputQueue = new ArrayBlockingQueue<VideoFrame>(450);
			mOutputQueue = new ArrayBlockingQueue<VideoImage>(5);
			mDecodeConsumeThread = new ConsumeThread<VideoFrame>(mInputQueue);
			mRenderConsumeThread = new ConsumeThread<VideoImage>(mOutputQueue);
			mDecodeConsumeThread.setTimes(0);
			mRenderConsumeThread.setTimes(40);
			 
			// Each prepare method returns true, so all four listener setups run.
			if(	prepareInputStreamDataEvent() && 
				parepareOutputStreamDataEvent() && 
				prepareInputThreadStatusChangeEvent() &&
				parepareOutputThreadStatusChangedEvent()) 
			{
				Logger.debug(getName(), "init.");  
				return true;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Logger.debug(getName(), "init.failed.");
		} 
		
		return false;
	}
	
	public void setVideoDecoderListener(IVideoDecodeEvent aDeletegeInres)
	{
		mDecodeEventDeleget = aDeletegeInres;
	}
	
	public void start()
	{
		// Discards the previous session's queues and always installs a new, uncreated software
		// decoder; only decoding starts here, rendering begins with play.
		if(mInputQueue.size()!=0)
			mInputQueue.clear();
		
		if(mOutputQueue.size()!=0)
			mOutputQueue.clear();
		
		if(videoDecoder!=null)
			videoDecoder.release();
		
		videoDecoder = new AVCDecoder();  
		
		mIsStopAV = false;
		mDecodeConsumeThread.start();
		Logger.debug(getName(), "mDecodeConsumeThread.start.");  
	}
	
	public void stop()
	{
		// The output queue is left as is here; start clears it. Resetting the first-frame flags
		// lets the next stream fire onFirstFrameArrived again.
		mDecodeConsumeThread.stop();
		mRenderConsumeThread.stop();
		mIsStopAV = true;
		mFirstFrame = false;
		mFirstFrameEventTrigger = false;
		mVideoFrameRenderStart = false;
		if(videoDecoder!=null)
			videoDecoder.release();
		clearDecodeQueueItems(); 
		Logger.debug(getName(), "mDecodeConsumeThread.mRenderConsumeThread.stop.");  
	}
	
	private boolean isValidFrame(VideoFrame frame)
	{ 
		// Checks null content, then the key-frame wait, then continuity. With mDecodeFrameIndex
		// 10, seq 11 or a repeated seq passes while seq 13 fails. Since rejected frames are never
		// decoded, the index stays 10 and later non-key frames fail until a key frame.
		boolean flag = false;
		if(frame ==null || frame.content ==null)
		{
			Logger.error(getName(), "videoController  decode over frame =null");
			return false;
		}
		
		if(mIsWaitForKeyFrame && !waitForKeyFrame(frame))
		{
			return false;
		}
		
		if(frame.type == 2)
		{
			Logger.info(getName() , "receve key frame:"+frame.seq);
			// A key frame always passes and sets the decoded index to 0 until its own decode
			// succeeds.
			mGopIndex = 0;
			mFrameIndex  = 0; 
			mFrameIndex = frame.seq;
			setCurrentFrameSeq(0);
			flag = true;
		}
		else
		{
			if(frame.type != 2)
				mFrameIndex = frame.seq;
			if(mFrameIndex - mDecodeFrameIndex > 1 )
			{
				flag = false;
				invalidCount++;
				long time = System.currentTimeMillis();
				if(time - inValidTimeLast > 1000)
				{
					Logger.error(getName(), "the gap of frame is not successed,mFrameIndex:"+mFrameIndex+",mDecodeFrameIndex:"+mDecodeFrameIndex+",invalid count from last:"+invalidCount);
					inValidTimeLast = time;
					invalidCount = 0;
				}
			}
			else
				flag = true;
		}
		return flag;
	}
	
	public boolean prepareMediadata(VideoMetaData meta)
	{
		resetEnvionment();
		// prepareEnvionment always returns true, so the result is prepareDecoder's.
		return prepareEnvionment(meta) && prepareDecoder(meta.codec, meta.width,meta.height);
	}
	
	private long mSeq = 0;
	public boolean inputStream(VideoFrame aFrame)
	{ 
		try
		{
			//视频输入量大，这粗略进行点分析
			if (aFrame != null && (aFrame.seq - mSeq) > 125) 
			{
				mSeq = aFrame.seq;
				Logger.debug(getName(), "video inputStream>>.");
			}
			
			if (mInputQueue != null) 
			{
				// Blocks up to 100 ms when the queue is full; true is returned whether or not the
				// frame was queued.
				mInputQueue.offer(aFrame, 100, TimeUnit.MILLISECONDS);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return true;
	}
 
	// 视频缓存数据源 
	public boolean Buffer()
	{
		// Decoding continues until the output queue fills, then the decode throttle stops polling.
		mVideoFrameRenderStart = false;
		mRenderConsumeThread.pause();
		Logger.debug(getName(), "mRenderConsumeThread.pause."); 
		return true;
	}
	
	//当前解码时间戳到来的指定时间戳是否需要丢帧
	private boolean isNeedDropFrame(long aTimestamp)
	{
		// True only when the target is ahead by more than 300. With current 1000, target 1400 (gap
		// 400) drops, but 1200 or 900 does not.
		long l = getCurrentFrameTime();
		long lRenderTimeGap = aTimestamp - getCurrentFrameTime();
		return l <= aTimestamp && lRenderTimeGap > 300;
	}
	
	
	//网络数据尚未到达，bufferdata精简,如果有必要
	private boolean isNeedDropCacheQueue(long aTimestamp)
	{
		boolean flag = false;
		// Empty queue gives false; otherwise true only when the oldest waiting frame is older than
		// the target.
		VideoFrame node = mInputQueue.peek();
		if(node!=null && node.timestamp>=aTimestamp)
			flag = false; 
		else if(node!=null && node.timestamp<aTimestamp)
			flag = true; 
		
		return flag;
	}
	
	//返回实际的时间戳
	public int Clear(long aTimestamp)
	{
		// These monitors exclude only code synchronizing on the queue objects, which in this class
		// is only Clear.
		synchronized(mInputQueue)
		{
			synchronized(mOutputQueue)
			{
				mVideoCurrentHopedropTimestamp = 0;
				// Decoded images up to the target are dropped, then input up to the next key frame
				// at or after it. The clock moves to the target so later checks measure from
				// there.
				if(isNeedDropFrame(aTimestamp))
				{
					dropRenderStream(aTimestamp);
					if(isNeedDropCacheQueue(aTimestamp))
					{
						mVideoCurrentHopedropTimestamp = dropCacheStream(aTimestamp);
					}
					setCurrentFrameTime(aTimestamp);
					Logger.debug(getName(), "Clear.video Timestampe=" + aTimestamp);
				}
			}
		}
		
		// Returns where input dropping stopped, or 0 when no input was dropped.
		return (int) mVideoCurrentHopedropTimestamp;
	}
	
	// 进行数据实时渲染.decoderEnvrible must be prepare over.
	public boolean play()
	{
		mVideoFrameRenderStart = true; 
		mDecodeConsumeThread.start();
		mRenderConsumeThread.start();
		Logger.debug(getName(), "mDecodeConsumeThread.mRenderConsumeThread.play.");  
		return true;
	}
	
	public int getVideoBufferFirstTS()
	{
		int l = 0;
		
		//当前解码时间戳和缓存最前面一个时间戳之间的关系...谁是第一时间序
		VideoImage image = mOutputQueue.peek();
		VideoFrame frameTmp = mInputQueue.peek();
		// The output head comes earlier in the stream than the input head, so it is preferred;
		// with both queues empty 0 is returned and the stored value is kept.
		if(image!=null)
		{
			l = (int) image.timestamp;
			mVideoFrameBufferTimestamp = image.timestamp;
		}
		else if(frameTmp!=null)
		{
			l = (int) frameTmp.timestamp;
			mVideoFrameBufferTimestamp = frameTmp.timestamp;
		}
		
		return l;		
	}
	
	//set local variable
	private void setCurrentFrameSeq(long aIndex)
	{
		mDecodeFrameIndex = aIndex;
	}
	
	public void setCurrentFrameTime(long timestamp)
	{
		// Zero is ignored; resetEnvionment clears the clock directly.
		if(timestamp!=0)
			mVideoCurrentFrameTimestamp = timestamp;
	}
	
	public int getCurrentFrameTime()
	{
		return (int)(mVideoCurrentFrameTimestamp);
	}
	
	//设置当前的渲染速度
	public void setRenderSpeed(int spped)
	{
		// Changes the render interval; mNextFrameArrivedTime only records the value.
		mRenderConsumeThread.setTimes(spped);
		mNextFrameArrivedTime = spped;
	}
	
	private boolean prepareDecoder(int codec, int width, int height)
	{
		// Only codec 1 is handled. If hardware creation lacks a surface or fails, an AVCDecoder
		// replaces it and the flag is cleared, so the software branch runs in the same call.
		if(codec == 1 && videoDecoder != null)
		{
			Logger.verbose(getName() ," videoDecoder.create().in."); 
			if(mIsEnableHardwareDecoder)
			{
				Logger.verbose(getName() ," videoHardwareDecoder.create().in."); 
				if(mSurface == null || !videoDecoder.create(width, height, mSurface))
				{
					videoDecoder = new AVCDecoder();
					mIsEnableHardwareDecoder = false;
				}
				else
				{
					Logger.verbose(getName() ," videoHardwareDecoder.create().OK"); 
					return true;
				}
				
			}

			if(!mIsEnableHardwareDecoder)
			{
				Logger.verbose(getName() ," videoSoftDecoder.create().in"); 
				if(!videoDecoder.create(width, height, null))
				{
					return false;
				}
				else
				{
					Logger.verbose(getName() ," videoSoftDecoder.create().OK");
					return true;
				}	
			}
		}
		
		return false;
	}
	
	//每次准备播放时候需要初始化参数
	private void resetEnvionment()
	{
		//set video seq flag;
		setCurrentFrameSeq(0);
		//set gop flag
		mGopIndex  = 0;
		//set current video frame seq
		mFrameIndex = 0;
		//decode flag
		mFirstFrame  = false;
		//set first frame event flag
		mFirstFrameEventTrigger = false; 
		//set video frame timestamp
		mVideoCurrentFrameTimestamp = 0;
		//set buffer frame timestamp
		mVideoFrameBufferTimestamp = 0;
		// Arms SaveSPSAndPPSFrame to clone the next decoded frame for a possible software
		// fallback.
		mIsSaveSPSPPSVideoFrame = true;
		
		
	} 
	
	private boolean prepareEnvionment(VideoMetaData meta)
	{
		// The clone is kept for createSoftDecoder, which rebuilds the decoder from its codec,
		// width and height.
		mCurrmeta = meta.clone();
		VideoImage.createImagePool(meta.width, meta.height);
		Logger.verbose(getName(), "VideoImage.createImagePool call in."+"width:"+meta.width+",height"+meta.height); 
		return true;
	} 
 
  
	private void recycleInputStream()
	{
	}
	
	private void recycleRenderStream()
	{
	}
	
	//丢弃指定时间戳之前的缓存帧，直到遇到关键帧为止
	private long dropCacheStream(long timestamp)
	{ 
		// Pops frames older than the target or not key frames. With 100(P), 140(P), 180(key) and
		// target 150, 100 and 140 go and 180 is returned. Without such a key frame, the queue
		// empties and the last dropped timestamp is returned.
		long numbers = 0; 
		long lTimestampReleaseDto = 0;
		long tmpseq=0;
		while(mInputQueue!=null)
		{
			VideoFrame frame = mInputQueue.peek();
			if(frame == null)
				break; 
			lTimestampReleaseDto = frame.timestamp;
			tmpseq=frame.seq;
			if(frame.timestamp<timestamp || frame.type!=2)
			{
				frame.clear(); 
				mInputQueue.poll();
				numbers++;
			}
			else
				break;
		}
		Logger.verbose(getName(),"ClearCacheStream.numbers="+numbers+" timestamp="+timestamp +" drop timestamp= "+lTimestampReleaseDto+" frame.seq="+tmpseq);
		return lTimestampReleaseDto;
	}
	 
	//clear<aTimestamp render new stream
	private void dropRenderStream(long aTimestamp)
	{
		long numbers = 0;
		// Removes and recycles images at or below the target. If the render thread took the head
		// first, remove fails and the loop peeks again.
		while(true)
		{
			VideoImage tmp = mOutputQueue.peek();
			if(tmp == null)
				return; 
			
			// The first image newer than aTimestamp ends the loop and stays queued for rendering.
			if(tmp.timestamp > aTimestamp)
			{
				break;	
			}
			else if(mOutputQueue.remove(tmp))
			{
				tmp.recycle();
				numbers++;	
			}
		}
		
		Logger.verbose(getName(),"dropRenderStream.numbers="+numbers); 
	}

	
	public void clearDecodeQueueItems()
	{
		while(mInputQueue!=null)
		{
			VideoFrame frame = mInputQueue.poll();
			if(frame==null)
				break;
			
			frame.clear();
		}
	}

	public void switchToSoftDecoder()
	{
		// Runs on the decode thread after error -5. The listener is told first, then a software
		// decoder is built from the saved metadata, then the saved frame is replayed and key-frame
		// waiting is turned on.
		Logger.error(getName(), "decode.switchToSoftDecoder");
		if(mDecodeEventDeleget != null)
			mDecodeEventDeleget.switchToSoftDecoder();
		createSoftDecoder();

		fillSPSAndPPS();
		
		reportHardwareDecoderFailData();
	}

	public void reportHardwareDecoderFailData()
	{
		Logger.error(getName(), "decode.reportHardwareDecoderFailData");
		// Stores 0 under the device API level plus "_HardWareDecoder", written with commit, then
		// sets the failure flag and sends the report.
		final ConfigHolder holder = ConfigHolder.instance;
		String k =  Build.VERSION.SDK_INT + "_HardWareDecoder";
		SharedPreferences.Editor e = holder.prefs.edit();
		e.putInt(k, 0);
		e.commit();
		SystemDictionary.instance().set("moible_upload_HWdecoder_failed", 1);
		AVDataReportSelfLive.dataReport();
	}
	
	public void createSoftDecoder()
	{
		Logger.error(getName(), "decode.createSoftDecoder");
		// Reads mCurrmeta, so prepareMediadata must have run before this.
		setHardwareDecoder(false,null);
		prepareDecoder(mCurrmeta.codec,mCurrmeta.width,mCurrmeta.height);
	}

	public void fillSPSAndPPS()
	{
		Logger.error(getName(), "decode.fillSPSAndPPS");
		// Replays with no output image and ignores the result.
		videoDecoder.decode(mCurrSPSAndPPSFrame, null);
		mIsWaitForKeyFrame = true;
	}
	
	public void SaveSPSAndPPSFrame(VideoFrame videoFrame)
	{
		// If clone throws, the flag stays set and the next frame is tried.
		if(mIsSaveSPSPPSVideoFrame)
		{
			try
			{
				mCurrSPSAndPPSFrame = (VideoFrame)videoFrame.clone();
				mIsSaveSPSPPSVideoFrame = false;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

	}
	
	public boolean waitForKeyFrame(VideoFrame videoFrame)
	{
		boolean isKeyFrame = false;
		if(videoFrame.type == 2)
		{
			isKeyFrame = true;
			mIsWaitForKeyFrame = false;
			Logger.error(getName(), "decode.waitForKeyFrame OK");
		}
		else
		{
			Logger.error(getName(), "decode.waitForKeyFrame Error");
		}

		return isKeyFrame;
	}

}
