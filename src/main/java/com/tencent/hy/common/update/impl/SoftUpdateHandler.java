/*
 * Links the update thread, the confirmation screen and the downloader. confirmUpdate runs on the
 * update thread, opens SoftUpdateConfirmActivity and blocks on a shared lock until the screen
 * releases it, then returns the static flag the screen sets. As a download listener it times the
 * download. On success it reports the download, stores the query URL and pub number in AppConfig
 * and opens the downloaded APK for installation.
 */
package com.tencent.hy.common.update.impl;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.download.Downloader.DownloadListener;
import com.tencent.hy.common.report.DataReporter.ActionBuilder;
import com.tencent.hy.common.update.SoftUpdater.NewVersionDetector;
import com.tencent.hy.common.update.SoftUpdater.UpdateCallback;
import com.tencent.hy.common.update.UpdateEvent;
import com.tencent.hy.common.utils.Logger2;

import java.io.File;

/**
 * 软件升级管理器
 *
 */
public final class SoftUpdateHandler implements DownloadListener, UpdateCallback {
    private Context context;
    /**
     * Set by onDownloadStart; onDownloadFinished subtracts it to get the reported duration.
     */
    private long startTime = 0L;
    /**
     * Query URL and pub number from the last confirmation request, reused for the success report
     * and the saved update config.
     */
    private String updateUrl;
    private String pubNo;

    /* package */static boolean confirmed;

    /**
     * Monitor shared with SoftUpdateConfirmActivity: confirmUpdate waits on it and the activity
     * notifies it.
     */
    static final Object lock = new Object();

    public SoftUpdateHandler(Context context) {
        this.context = context;
        // Constructing a handler resets the shared flag.
        confirmed = false;
    }

    @Override
    public boolean confirmUpdate(NewVersionDetector detector) {
        // Reset first so that a declined or dismissed screen yields false.
        confirmed = false;
        pubNo = detector.getPubNo();
        updateUrl = detector.getQueryUrl();
        Intent intent = new Intent(context,
                SoftUpdateConfirmActivity.class);
        String verDesc = detector.getFeatures();
        if (!TextUtils.isEmpty(verDesc)) {
            intent.putExtra("version_description", verDesc);
        }
        intent.putExtra("new_version", detector.getCoreVersion());
        intent.putExtra("update_strategy", detector.getStrategy());
        intent.putExtra("wait_download_progress", false);
        // NEW_TASK is needed because the stored context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        synchronized (lock) {
            try {
                // Blocks the calling update thread; this must not be the main thread, since the
                // activity that releases the wait runs there.
                lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        return confirmed;
    }

    @Override
    public void onDownloadStart() {
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onProgress(int percent) {
    }

    @Override
    public void onDownloadFinished(boolean result) {
        // Closes the confirmation screen if it is still open.
        SoftUpdateConfirmActivity confirmActivity = SoftUpdateConfirmActivity.instance;
        if (confirmActivity != null) {
            confirmActivity.finish();
        }
        long endTime = System.currentTimeMillis();
        // Elapsed milliseconds between start and finish, sent in both reports below.
        final long timestrMills = endTime - startTime;
        if (result) {
            Logger2.info("ActivityUpdateConfirmPass", "Report download to svr");
            UpdateEvent event = new UpdateEvent(updateUrl,pubNo);
            // The success report runs on its own thread, built from the saved query URL and pub
            // number.
            Thread reportThread = new Thread(event.new ReportTask());
            Logger2.info("UpdateHttpReport", "report download success querymode="+event.strategy);
            reportThread.start();
            File file = new File(SimpleSoftUpdater.apkPath);
            // Installation starts only if the APK exists at the path SimpleSoftUpdater downloads
            // to.
            if (file.exists()) {
                try {
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    installIntent.setDataAndType(Uri.parse("file://" + file.toString()),
                            "application/vnd.android.package-archive");
                    Logger2.info("ActivityUpdateConfirmPass", "install apk=" + file.toString());
                    // The update config is saved before the installer opens, so the query URL and
                    // pub number are stored before the app is replaced.
                    AppConfig.updateQueryUrl = updateUrl;
                    AppConfig.updatePubNo = pubNo;
                    AppConfig.saveUpdateConfig(context);
                    Logger2.info("ActivityUpdateConfirmPass", "save config updateurl=" + updateUrl + " pubNo=" + pubNo);
                    context.startActivity(installIntent);
                }

                catch (ActivityNotFoundException e) {
                    Logger2.logException(e);
                }
            }
            // A result of "0" marks a successful download and "1" a failed one.
            new ActionBuilder().setAction("upgrade").putString("result", "0").putLong("timestr", timestrMills)
                    .report();
            
        } else {
            new ActionBuilder().setAction("upgrade").putString("result", "1").putLong("timestr", timestrMills)
                    .report();
        }

    }


    @Override
    public void onCancel() {
    }

}
