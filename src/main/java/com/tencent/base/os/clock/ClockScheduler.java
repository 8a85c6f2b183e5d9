/*
 * Repeats ClockCallback calls on one shared daemon thread; each ClockScheduler cancels its own
 * task once the callback returns false.
 */
package com.tencent.base.os.clock;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** Runs a ClockCallback every interval on one daemon thread until it returns false or is cancelled. */
public final class ClockScheduler {

    /**
     * A single thread serves every clock, so one slow callback delays all the others.
     */
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "Tencent_Wns.Clock");
        t.setDaemon(true);
        return t;
    });

    private volatile ScheduledFuture<?> future;

    private ClockScheduler() {
    }

    public static ClockScheduler start(long intervalMs, final ClockCallback callback) {
        final ClockScheduler clock = new ClockScheduler();
        // Each run starts intervalMs after the previous one ends, and the first one intervalMs
        // after start; a thrown exception suppresses all later runs.
        clock.future = TIMER.scheduleWithFixedDelay(() -> {
            if (!callback.onClock()) {
                clock.cancel();
            }
        }, intervalMs, intervalMs, TimeUnit.MILLISECONDS);
        return clock;
    }

    public void cancel() {
        ScheduledFuture<?> f = future;
        if (f != null) {
            f.cancel(false);
        }
    }
}
