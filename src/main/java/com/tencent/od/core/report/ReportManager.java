/*
 * Keeps one process-wide report client and rebuilds it on refresh from the current long account id
 * and the common core's context. The old client's executor is shut down before the new client is
 * built.
 */
package com.tencent.od.core.report;

import com.tencent.huayang.report.DeviceInfo;
import com.tencent.huayang.report.ReportClient;
import com.tencent.od.core.ODCore;
import com.tencent.od.core.Refreshable;

public final class ReportManager implements Refreshable {
    private static final ReportManager instance = new ReportManager();
    public ReportClient reporter;

    public static ReportManager getInstance() {
        return instance;
    }

    @Override
    public final void refresh() {
        long longAccountId = ODCore.getLongAccountId();
        DeviceInfo deviceInfo = new DeviceInfo("2.14.1.2080",
                Integer.toString(69),
                Long.toString(longAccountId),
                com.tencent.od.common.ODCore.getInstance().context);
        //终止之前上报客户端的线程
        if (reporter != null) {
            reporter.executor.shutdown();
        }

        // The public field is reassigned only after the shutdown above, so readers of reporter get
        // the new client from this point on.
        reporter = new ReportClient(deviceInfo);
    }
}
