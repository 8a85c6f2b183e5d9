package com.tencent.base.debug;

import com.tencent.wns.log.WnsLog;

/**
 * Records how long start-up steps take; each line goes to the WNS log under the tag "TimingLog".
 */
public final class TimingLog {

    private TimingLog() {
    }

    public static void log(String msg) {
        WnsLog.debug("TimingLog", msg);
    }

    /** Kept in the log file whatever its level. */
    public static void record(String msg) {
        WnsLog.warn("TimingLog", msg);
    }
}
