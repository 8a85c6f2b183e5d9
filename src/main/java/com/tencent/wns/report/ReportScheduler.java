/*
 * Keeps a single repeating clock that sends the waiting statistics through ProtocolManager; each
 * reset cancels the clock it holds before starting another, so only the latest one stays
 * referenced.
 */
package com.tencent.wns.report;

import com.tencent.base.os.clock.ClockCallback;
import com.tencent.base.os.clock.ClockScheduler;

/** Sends the waiting statistics every 10 minutes; reset() starts the period anew. */
public final class ReportScheduler {

    /**
     * 600000 ms is 10 minutes.
     */
    private static final long PERIOD = 600000L;
    private static ClockScheduler clock;

    private ReportScheduler() {
    }

    public static synchronized void reset() {
        if (clock != null) {
            clock.cancel();
        }
        clock = ClockScheduler.start(PERIOD, new ClockCallback() {
            @Override
            public boolean onClock() {
                ProtocolManager.getInstance().send();
                return true;
            }
        });
    }
}
