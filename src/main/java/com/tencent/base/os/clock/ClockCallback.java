package com.tencent.base.os.clock;

/** Called on each tick of a ClockScheduler; returning false stops the clock. */
public interface ClockCallback {
    boolean onClock();
}
