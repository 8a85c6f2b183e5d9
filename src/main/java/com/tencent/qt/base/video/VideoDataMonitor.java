/*
 * Watches the rate of received video frames on a 2000 ms timer on the main looper and reports when
 * the channel looks blocked or has recovered. start arms the timer and clears the counters, and
 * receivers call addReciveFrame for each frame. Each tick judges that tick's count, reports
 * through the ConnectionMonitor listener, and re-arms itself until stop removes it. The shortfall
 * and recovery counts carry over from tick to tick, while the per-tick frame count is zeroed on
 * every tick.
 */
package com.tencent.qt.base.video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.qt.base.monitor.ConnectionMonitor;
import com.tencent.qt.base.monitor.MonitorEventListener;

import java.util.ArrayList;

/**
 * 视频接收情况状态监控
 */
 
public class VideoDataMonitor {
    private final static int TIME_INTERVAL = 2000;
    private static final String AVTAG = "AVTRACE";
    private static VideoDataMonitor mThis = null;
    /**
     * Per-tick frame count minus the expected count; a negative value means a shortfall.
     */
    private long nVideoDiffCnt = 0;
    private long nVideoFrameCnt = 0;
    private long nCaptureVideoFrame= 0;
    private long nEncodeVideoFrame = 0;
    private long nSendVideoFrame = 0;
    
    private long nLastVideoFrameCnt = 0;
    /**
     * Number of shortfall ticks. It is cleared only by start, by the recovery event, or by a valid
     * tick once it has reached 3 but is still below 8; cleanup leaves it alone.
     */
    private long hasThrowException = 0; 
    private long nRestoreNetworkStatus = 0;
    
    private final static int MSG_VIDEO_DATA_RECIEVE_CHECK_POINT= 10001;
    private boolean mWatchLive = false;
      
    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static  VideoDataMonitor getInstance(){
            return mThis != null ? mThis : (mThis = new VideoDataMonitor());
    }
    
    private VideoDataMonitor() {
    }
    
    public void start(boolean bWatchLive){
        if(mMessage == null){
            return;
        }
        // Removing first keeps a repeated start from leaving two timers queued.
        mMessage.removeMessages(MSG_VIDEO_DATA_RECIEVE_CHECK_POINT);
        mMessage.sendEmptyMessageDelayed(MSG_VIDEO_DATA_RECIEVE_CHECK_POINT, TIME_INTERVAL);
        nVideoFrameCnt = 0;
        mStroageList.clear();
        hasThrowException = 0;
        nRestoreNetworkStatus = 0;
        mWatchLive  = bWatchLive;
    }
    
    public void stop() {
        if(mMessage == null){
            return;
        }
        // Once the pending tick is removed, nothing re-arms the timer; the shortfall and recovery
        // counts stay as they are until the next start.
        mMessage.removeMessages(MSG_VIDEO_DATA_RECIEVE_CHECK_POINT);
        nVideoFrameCnt = 0;
        mWatchLive  = false;
    }
    
    public void addReciveFrame() {
        nVideoFrameCnt += 1;
    }
    
    public void addCaptureVideoFrame() {
        nCaptureVideoFrame += 1;
    }
    
    public void addEncodeVideoFrame() {
        nEncodeVideoFrame += 1;
    }
    
    public void addSendVideoFrame() {
        nSendVideoFrame += 1;
    }

    
    private boolean isHasThrowExceptionEvent() { 
        return hasThrowException >=3 ;        
    }
    
    private  boolean IsValidStatus() {
        boolean status = true;
        // A tick with no frames at all is not counted as a shortfall and returns true.
        if(nVideoFrameCnt > 0 ){
            long avgFrameRate = CalcAvgFrameRate();
            // Example: when watching live, 12 frames in a tick gives 12 - 20 = -8, which is a
            // shortfall; in the other mode 166 frames are expected.
            nVideoDiffCnt = nVideoFrameCnt - avgFrameRate;
            //	一段时间内接收到的帧数低于期望值，累计到阈值则认为通道不通
            if (nVideoDiffCnt < 0) { 
                hasThrowException +=1;
                // The blocked verdict comes once the shortfall ticks reach 15000 ms: 7 ticks give
                // 14000 and 8 give 16000. The count is not reset here, so each later shortfall
                // tick reports blocking again.
                long nTempThreah = hasThrowException * TIME_INTERVAL;
                if(nTempThreah >= getParamframeLostThreashold()){
                    status = false;
                    nRestoreNetworkStatus = 0;
                }
            }
        }
        return status;
    }
   
    /**
     * Clears only the history and the frame counts, leaving the shortfall and recovery counts for
     * the recovery check.
     */
    private void cleanup() {
        mStroageList.clear();
        nVideoDiffCnt = 0;
        nVideoFrameCnt = 0;
        nLastVideoFrameCnt = 0;
    }

    /**
     * delayTime starts at 0, so the method returns 15 * 1000 = 15000 ms.
     */
    private long getParamframeLostThreashold() {
        long  delayTime = 0;
        if(delayTime <= 0)
            delayTime = 15;
        
        return delayTime*1000; 
    }
    
    /**
     * Events go to the listener held by ConnectionMonitor; if no listener is set, they are
     * dropped.
     */
    private void throwEvent(int event){
        ConnectionMonitor eventmonitor = ConnectionMonitor.getInstance();
        MonitorEventListener outListener = eventmonitor.listener;
        if (outListener != null) {
            outListener.onEvent(event);
        }
    }

    private WorkTaskLoop mMessage = new WorkTaskLoop(Looper.getMainLooper());
    public ArrayList<StaticSubItem> mStroageList = new ArrayList<StaticSubItem>();

    private class StaticSubItem{
        private long  nVideoFrameRate = 0;
        StaticSubItem(long timestamp){
            this.nVideoFrameRate = timestamp;
        }
    }
    
    private void addStaticFrameRate(long timestamp) {
        // The check still allows an add at size 10, so the list holds up to 11 entries; beyond
        // that, the oldest entry is removed before each add.
        if (mStroageList.size() <= 10) {
            mStroageList.add(new StaticSubItem(timestamp));
        } else {
            if (!mStroageList.isEmpty()) {
                mStroageList.remove(0);
            }
            mStroageList.add(new StaticSubItem(timestamp));
        }
    }
    
    /**
     * Expected frames per 2000 ms tick, chosen by the mode passed to start.
     */
    private long CalcAvgFrameRate() {
        if (mWatchLive) {
            return  20;
        } else {
            return  166;
        }
    }
    
    private class WorkTaskLoop extends Handler {
        WorkTaskLoop(Looper looper) {
            super(looper);
        }
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_VIDEO_DATA_RECIEVE_CHECK_POINT:
                {
                    // The count is stored before IsValidStatus reads it and before it is zeroed at
                    // the end of the tick.
                    addStaticFrameRate(nVideoFrameCnt);                    
                    if(!IsValidStatus()){
                        throwEvent(1001026);// 表示视频通道阻塞
                        cleanup();
                    }else
                    {
                        // A valid tick after 3 or more failures adds one recovery tick and clears
                        // the failure count, unless blocking was reported; then the failure count
                        // is kept until the recovery event, which needs 8 recovery ticks
                        // (8 * 2000 >= 15000). The recovery count is reset when blocking or
                        // recovery is reported.
                        if(isHasThrowExceptionEvent()) {
                            nRestoreNetworkStatus += 1;
                            if(nRestoreNetworkStatus * TIME_INTERVAL >= getParamframeLostThreashold()){
                                hasThrowException = 0;
                                nRestoreNetworkStatus = 0;
                                throwEvent(1001027);// 表示视频通道恢复
                            } else if(hasThrowException * TIME_INTERVAL < getParamframeLostThreashold()) {
                                hasThrowException = 0;
                            }
                        }
                        nLastVideoFrameCnt = nVideoFrameCnt;
                        nCaptureVideoFrame = 0;
                        nSendVideoFrame = 0;
                        nEncodeVideoFrame = 0;
                    }
                    // Runs on both branches and then re-arms the timer, so ticks keep coming until
                    // stop.
                    nVideoFrameCnt = 0;
                    mMessage.sendEmptyMessageDelayed(MSG_VIDEO_DATA_RECIEVE_CHECK_POINT, TIME_INTERVAL);
                }
                break;
            default:
                break;
            }
        }
    }
}
