/*
 * Runs one background worker that takes items from a bounded queue and hands each to an
 * IDataArrived listener, while start, pause and stop switch its state. The constructor starts the
 * worker at once in state -1, where it blocks on the SignalLock until changestatus stores a new
 * state and signals it. A state change sets a flag so the loop reports onThreadStart,
 * onThreadPause or onThreadExit to the ThreadStatusListener, if one is set. In state 2 the worker
 * clears its thread reference and returns, so a later state change starts a fresh thread on the
 * same Runnable. An optional IConsumeThreadPloy can hold back polling.
 */
package com.tencent.qt.base.video;

import android.os.Handler;

import com.tencent.qt.base.common.ThreadStatusListener;
import com.tencent.qt.base.common.SignalLock;
import com.tencent.qt.base.log.Logger;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 消费线程
 */
public class ConsumeThread<E> {
	
	private int ThreadName;
	private static int initNum = 0;
	private BlockingQueue<E> mInputStreamPool = null; /**消息源数据池**/
	private Runnable mConsumeRunable = null; /**线程回调**/
	/**
	 * Target loop period in milliseconds; the loop sleeps only when it is 5 or more, and start,
	 * pause and stop reset it to 0, so setTimes must be called after them to get a paced loop.
	 */
	private long mConsumeTimes = 10L;
	/**
	 * -1 before the first state change, then 0 consuming, 1 paused, 2 stopping.
	 */
	private int mConsumeRunState = -1;
	/**
	 * Set by changestatus and cleared by raiseEvent only when a status listener is set, so without
	 * a listener the event branch is entered on every pass.
	 */
	private boolean mRunstateChanged = false;
	private final String strName = "AVTrace|ConsumeThread";
	private IDataArrived<E> mStreamPoolEvent = null;
	private ThreadStatusListener mThreadWorkStatus = null;
	private Thread mThreadConsume = null;
	private SignalLock mLockObj = new SignalLock();
	private IConsumeThreadPloy mConsumeThreadPloy = null;
	private Handler mHandler = new Handler();
	private String getName(){
		return this.strName;
	}
	
	public ConsumeThread(ArrayBlockingQueue<E> aQueue) {
		// init keeps only the first queue it is given; a later non-null queue is ignored.
		if (!init(aQueue)) {
			Logger.error(getName(),"construct failed.");
		}
		mConsumeRunable = new Runnable() {
			@Override
			public void run() {
				// Timing state for pacing: overrun carries how much the previous sleep ran past
				// its target into the next pass.
				long sleepTime = 0L;
				long thistime = 0L;
				long lasttime = 0L;
				long timedo = 0L;
				long overrun = 0L;
				try {
					while (true) {
						thistime = System.currentTimeMillis();

						switch (mConsumeRunState) {
						case 0:/**消费模式0**/ {
								if (isCanraiseEvent()) {
									raiseEvent(mConsumeRunState);
								}
								consume();
							break;
						}
						case -1:
						case 1: {
								if (isCanraiseEvent()) {
									raiseEvent(mConsumeRunState);
								}		
								// Blocks until changestatus signals, so a paused or fresh worker
								// uses no CPU.
								mLockObj.await();
							break;
						}/**消费模式1**/
						case 2: {
								if (isCanraiseEvent()) {
									raiseEvent(mConsumeRunState);
								}
								// Returning ends the thread; exitOnStop has already cleared
								// mThreadConsume so a later start creates a new one.
								if (exitOnStop()) {
									return;
								}
							break;
						}/**消费模式2**/
						}
						lasttime = System.currentTimeMillis();
						timedo = lasttime - thistime;
						/** 扣除上一轮sleep的overrun时间 **/
						sleepTime = mConsumeTimes - overrun - timedo;
						if (sleepTime < 0L) {
							sleepTime = 0L;
						}
						
						if(sleepTime >= 2000L)/**sleep 时间有意外情况发生**/
						{
							sleepTime = 2000L;
						}
						
						if (mConsumeTimes >= 5L) {
							thistime = System.currentTimeMillis();
							Thread.sleep(sleepTime);
							lasttime = System.currentTimeMillis();
						}						
						timedo = lasttime - thistime;
						/**
						 * 再次校验overrun 时间
						 */
						overrun = timedo - sleepTime;
						
						if(overrun <= 0L)/**sleep 时间有意外情况发生**/
						{
							overrun = 0L;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		this.mThreadConsume = new Thread(this.mConsumeRunable);
		this.mThreadConsume.setName("consume");
		this.mThreadConsume.start();
		Logger.verbose(getName(),"Thread.consume.start" + mThreadConsume.getId());
	}

	private boolean init(ArrayBlockingQueue<E> aQueue) {
		try {
			if (this.mInputStreamPool == null) {
				this.mInputStreamPool = aQueue;
			}
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

	/**
	 * 存储了一个节点，如果队列满了，直接返回。
	 * 
	 * @param arg
	 */
	public void InputStream(E arg) {
		try {
			if (mInputStreamPool != null) {
				// offer drops the item without blocking when the queue is full.
				this.mInputStreamPool.offer(arg);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 查看最先存储的节点。
	 * 
	 * @return 如果队列为空，返回null。
	 */
	public E getNode() {
		E data = null;
		try {
			if (mInputStreamPool != null) {
				// peek leaves the item in the queue, so the worker can still consume it.
				data = this.mInputStreamPool.peek();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return data;
	}

	public void setOnDataArrivedListener(IDataArrived<E> aStreamPoolEvent) {
		this.mStreamPoolEvent = aStreamPoolEvent;
	}

	public void setConsumePloy(IConsumeThreadPloy aConsumeThreadPloy) {
		this.mConsumeThreadPloy = aConsumeThreadPloy;
	}

	public void setOnStatusChangedListener(ThreadStatusListener aThreadWorkStatus) {
		this.mThreadWorkStatus = aThreadWorkStatus;
	}

	/**
	 * 改变消费线程的状态
	 * 
	 * @param aState
	 *            (0开始消费,1暂停消费,2停止消费)
	 */
	private synchronized void changestatus(int aState) {
		// Setting the current state again does nothing, so no extra signal or status event is
		// produced.
		if (this.mConsumeRunState != aState) {
			this.mRunstateChanged = true;
			this.mConsumeRunState = aState;
			mLockObj.signal();
			// A thread that ended at stop is started again for the new state.
			if (this.mThreadConsume == null) {
				this.mThreadConsume = new Thread(this.mConsumeRunable);
				this.mThreadConsume.setName("consume");
				this.mThreadConsume.start();
			}
		}
	}

	private synchronized boolean exitOnStop() {
		if (this.mConsumeRunState != 2) {
			return false;
		}
		// Cleared under the same lock changestatus uses, so changestatus sees null only after this
		// thread has committed to exit.
		this.mThreadConsume = null;
		return true;
	}

	private synchronized boolean isCanraiseEvent() {
		return this.mRunstateChanged;
	}

	private synchronized void raiseEvent(int runstate) {
		switch (runstate) {
		case 0: {
			if (this.mThreadWorkStatus != null) {
				this.mThreadWorkStatus.onThreadStart();
				this.mRunstateChanged = false;
			}
			break;
		}
		case 1: {
			if (this.mThreadWorkStatus != null) {
				this.mThreadWorkStatus.onThreadPause();
				this.mRunstateChanged = false;
			}
			break;
		}
		case 2: {
			if (this.mThreadWorkStatus != null) {
				this.mThreadWorkStatus.onThreadExit();
				this.mRunstateChanged = false;
			}
			break;
		}
		}
	}

	/**
	 * 开始消费
	 */
	public void start() {
		// A period of 0 means the consume loop never sleeps and is paced only by the 100 ms poll
		// timeout.
		this.mConsumeTimes = 0;
		this.changestatus(0);
		
	}

	/**
	 * 暂停消费
	 */
	public void pause() {
		this.mConsumeTimes = 0;
		this.changestatus(1);
		
	}

	/**
	 * 停止消费
	 */
	public void stop() {
		this.mConsumeTimes = 0;
		this.changestatus(2);
	
	}

	/**
	 * 清除消费池
	 */
	public synchronized void clean() {
		this.mInputStreamPool.clear();
	}

	/**
	 * 设置线程循环时间
	 * 
	 * @param aValuemicroseconds
	 *            ：时间间隔（毫秒）
	 */
	public void setTimes(int aValuemicroseconds) {
		// Values below 5 turn sleeping off; a computed sleep is capped at 2000.
		this.mConsumeTimes = aValuemicroseconds;
	}

	/**
	 * 消费池中的数据
	 */
	private void consume() {/*如果回调监听为空，则不取数据，为提高效率*/		
		E data = null;
		synchronized (this.mInputStreamPool) {
			try {
				/**
				 * 数据容器为空，说明没有分配好空间
				 * 回调监听为空，说明调用端没有实现监听
				 */
				if (this.mInputStreamPool == null || this.mStreamPoolEvent == null) {
					// Without a data listener nothing is taken, so items stay queued until one is
					// set.
					return;
				}

				if (this.mConsumeThreadPloy == null)/**消费策略为空，我们无法判断是否需要消费数据，所以策略为消费**/ 
				{
					// Waits at most 100 ms for an item, which keeps an empty queue from spinning
					// the loop.
					data = this.mInputStreamPool.poll(100, TimeUnit.MILLISECONDS);
				} else {
					if(this.mConsumeThreadPloy.isCanPollDataElement())/**消费策略允许时才取数据**/ 
					{
						data = this.mInputStreamPool.poll(100, TimeUnit.MILLISECONDS);
					}										
				}
				if(data != null){
					this.mStreamPoolEvent.OnDataArrived(data);
				}
			} catch (Exception ex) {
				Logger.logException(ex);
			}
		}
	}
	
}
