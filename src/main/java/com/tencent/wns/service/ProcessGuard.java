/*
 * Checks periodically whether the process has run past a timeout while in the background, and then
 * sends event 4 with its own pid; if that event cannot be delivered, it exits the process
 * directly. init must be called for any checking to happen, and repeated calls keep a single
 * clock. setTimeout changes the limit read by every later check.
 */
package com.tencent.wns.service;

import com.tencent.base.os.clock.ClockCallback;
import com.tencent.base.os.clock.ClockScheduler;

/**
 * 进程监听
 */
public final class ProcessGuard {

    /** Starts the check, every ten minutes, that ends a long-running background process. */
    public static final synchronized void init() {
        if (clock == null) {
            clock = ClockScheduler.start(600000L, exitWatcher);
        }
    }

    private static boolean enabled = true;
    /**
     * Defaults to 43,200,000 ms, which is 12 hours, and is compared with
     * WnsGlobal.getRunningTime().
     */
    private static long timeoutMs = 43200000L;
    private static ClockScheduler clock = null;

    /**
     * 设置ProcessGuard超时时间
     * 
     * @param ms
     */
    public static final void setTimeout(long ms) {
        timeoutMs = ms;
    }

    private static ClockCallback exitWatcher = new ClockCallback() {
        @Override
        public boolean onClock() {

            if (isTimeoutExceeded()) {
                // 通知失败时直接退出进程
                if(!EventNotifier.sendEvent(4, android.os.Process.myPid()))
                	System.exit(0);
            	}
            	return true;
        }
    };

    /**
     * 超时判断
     * 
     * @return true，超时
     */
    public static boolean isTimeoutExceeded() {
        // All three conditions must hold together: the guard is enabled, the running time is past
        // timeoutMs, and the app is in the background.
        return enabled && WnsGlobal.getRunningTime() > timeoutMs && WnsGlobal.isBackground();
    }

}
