package com.tencent.hy.common.report;

import android.os.Build;

import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.common.utils.AppInfoUtils;

/**
 * Fills in, off the caller's path, what every report of the {@link HuayangReporter} carries: the
 * client version, device id, OS version, device model and ROM, and the beacon
 * reporter that hears of each send when beacon reports are enabled.
 */
final class ReporterInit implements Runnable {
    final HuayangReporter reporter;

    ReporterInit(HuayangReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        HuayangReporter r = reporter;
        if (r.context != null) {
            r.clientVersion = AppInfoUtils.getVersionName(r.context);
        }
        r.deviceId = AppInfoUtils.getDeviceId();
        r.osVersion = Build.VERSION.RELEASE;
        r.device = Build.MODEL;
        r.rom = Build.DISPLAY;
        if (r.beaconEnabled) {
            r.beaconReporter = (ReportSink) ServiceRegistry.getInstance().get("beacon_report");
        }
    }
}
