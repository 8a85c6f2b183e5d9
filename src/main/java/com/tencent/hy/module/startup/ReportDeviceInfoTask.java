/*
 * Collects hardware facts and sends them as one device_info report. res1 to res5 come from
 * CpuInfo, res6 is the total size of the internal data partition, and res7 is the memory class.
 * LauncherManager.onNotify queues it on TaskExecutor after each login result.
 */
package com.tencent.hy.module.startup;

import android.app.ActivityManager;
import android.os.Environment;
import android.os.StatFs;

import com.tencent.hy.MainApplication;
import com.tencent.hy.common.report.DataReporter;
import com.tencent.hy.common.utils.CpuInfo;

import java.io.File;

/**
 * 上报设备信息task
 *
 */
final class ReportDeviceInfoTask implements Runnable {

	final LauncherManager launcher;

	ReportDeviceInfoTask(LauncherManager launcher) {
		this.launcher = launcher;
	}

	@Override
	public void run() {
		// Stays 0 if the service is missing or the call throws.
		int memClass = 0;
		ActivityManager am = (ActivityManager) MainApplication.getInstance()
				.getSystemService(
						android.content.Context.ACTIVITY_SERVICE);
		if (am != null) {
			try {
				memClass = am.getMemoryClass();
			} catch (Throwable t) {
			}
		}
        DataReporter.ActionBuilder actionBuilder = new DataReporter.ActionBuilder()
                .setAction("device_info")
                .putString("res1",
                        String.valueOf(CpuInfo.countCpuCores()))
                .putString("res2",
                        CpuInfo.readCpuInfoValue())
                .putString("res3",
                        String.valueOf(CpuInfo.readCpuMinFreq()))
                .putString("res4",
                        String.valueOf(CpuInfo.readCpuMaxFreq()))
                .putString("res5",
                        String.valueOf(CpuInfo.readCpuCurFreq()));
        File internalStorage = Environment.getDataDirectory();
        StatFs statFs = new StatFs(internalStorage.getPath());
        // Size in bytes is blockSize × blockCount; for example, 4096 × 1,000,000 gives
        // 4,096,000,000.
        long blockSize = statFs.getBlockSize();
        long blockCount = statFs.getBlockCount();
        actionBuilder.putString("res6", String.valueOf(blockSize * blockCount))
                .putString("res7", String.valueOf(memClass))
                .report();
	}
}
