package com.tencent.wns.session;

import com.tencent.wns.report.ProtocolManager;

import java.util.List;

/** Reports the third-party speed test: one "wns.speedtest" statistic per tested URL, sent at once. */
public final class SpeedTestReporter {

    private static final SpeedTestReporter INSTANCE = new SpeedTestReporter();

    public static SpeedTestReporter getInstance() {
        return INSTANCE;
    }

    public void report(List<?> results) {
        ProtocolManager pm = ProtocolManager.getInstance();
        for (Object result : results) {
            pm.add(pm.newMessage().put(10, "wns.speedtest").put(17, String.valueOf(result)));
        }
        pm.immediate = true;
        pm.flush();
    }
}
