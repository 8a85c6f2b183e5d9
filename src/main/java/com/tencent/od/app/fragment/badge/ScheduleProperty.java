/*
 * Holds a value with a lifetime. get() returns null once elapsed real time passes updateTime plus
 * surviveTime seconds; otherwise it returns the value and schedules the given listener on the
 * ODThreads handler for the moment of expiry. Only one listener is held, so each get() first
 * cancels the previous listener and its pending task.
 */
package com.tencent.od.app.fragment.badge;

import android.os.Handler;
import android.os.SystemClock;

import com.tencent.od.common.ODThreads;
import com.tencent.od.common.log.ODLog;

public class ScheduleProperty<T> {
    public interface ExpiryListener {
        public void onExpired();
    }

    private static boolean debug = false;
    protected T value;
    private ExpiryListener expiryListener;
    long createTime;
    long updateTime;
    /**
     * updateTime is in elapsedRealtime milliseconds and surviveTime is in seconds, which is why it
     * is multiplied by 1000 below.
     */
    long surviveTime;

    private Runnable expiryTask = new Runnable() {
        @Override
        public void run() {
            if (expiryListener != null) {
                expiryListener.onExpired();
            }
        }
    };


    public final void set(T value) {
        this.value = value;
    }

    public final T get(ExpiryListener listener) {

        if (debug) {
            ODLog.logDebug("ScheduleProperty", "realTime : "
                    + SystemClock.elapsedRealtime()
                    + " updateTime : "
                    + updateTime
                    + " mSurviveTime : "
                    + surviveTime);
        }
        // With updateTime 5000 and surviveTime 3, the value expires after real time 8000; a get()
        // at 6500 returns the value and fires the listener 1500 ms later.
        if (SystemClock.elapsedRealtime() > updateTime + surviveTime * 1000) {
            return null;
        }

        //注册监听器要先注销掉以前的监听器，因为一个ScheduleProperty不支持多个监听器
        if (expiryListener != null) {
            cancel();
        }
        expiryListener = listener;

        // With surviveTime 0 or less, nothing is scheduled, although the new listener is still
        // stored.
        if(surviveTime <= 0) {
            if (debug) {
                ODLog.logDebug("ScheduleProperty", "mSurviveTime <= 0, return");
            }
        }else {
            long limitTime = (updateTime + surviveTime * 1000) - SystemClock.elapsedRealtime();
            if (debug) {
                ODLog.logDebug("ScheduleProperty", "mUpdateTime : " + updateTime + " , mSurviveTime : " + surviveTime + " , limitTime : " + limitTime);
            }
            Handler handler = ODThreads.getHandler();
            if (handler != null) {
                handler.postDelayed(expiryTask, limitTime);
            }
        }
        return value;
    }

    public final void cancel() {
        // Clearing the listener also makes an already-dequeued expiry task do nothing, since it
        // checks for null.
        this.expiryListener = null;
        Handler handler = ODThreads.getHandler();
        if (handler != null) {
            handler.removeCallbacks(expiryTask);
        }
    }
}
