/*
 * Runs a self-update on a background thread: check for a version, confirm, then download. update
 * refuses to start while the current download URL is already downloading or while a static flag
 * shows a check in progress. UpdateThread then asks the detector for a new version, optionally
 * asks the callback to confirm, and passes the download URL and a fixed APK path to the
 * downloader. setDetector must be called before update.
 */
package com.tencent.hy.common.update.impl;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.hy.common.download.Downloader;
import com.tencent.hy.common.update.SoftUpdater;
import com.tencent.hy.common.update.SoftUpdater.NewVersionDetector;
import com.tencent.hy.common.update.SoftUpdater.UpdateCallback;
import com.tencent.hy.common.utils.UiUtil;

import java.io.File;

/**
 * 自更新
 *
 *
 */
public final class SimpleSoftUpdater implements SoftUpdater {
    /** APK下载地址 */
    public static final String apkPath = Environment.getExternalStorageDirectory()
            .getPath() + "/huayang/download/huayang.apk";

    /** 是否正在执行更新请求，防止重入 */
    private static boolean updating;

    /** 版本检查器 */
    private NewVersionDetector detector;

    /** 下载器 */
    public Downloader downloader;

    /** 下载回调 */
    private UpdateCallback callback;

    /** 构造函数 */
    public SimpleSoftUpdater() {
        // The downloader is the shared DownloadManager instance, so listeners added to it
        // elsewhere receive this updater's downloads.
        downloader = Downloader.DownloadManager.getInstance();
    }

    /** 设置版本检查器 */
    @Override
    public void setDetector(NewVersionDetector detector) {
        this.detector = detector;
    }
    /** 获得版本检查器 */
    @Override
    public NewVersionDetector getDetector() {
        return detector;
    }

    @Override
    public void setCallback(UpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void update(boolean silent) {
        // Without a detector, update throws IllegalStateException.
        if (detector == null) {
            throw new IllegalStateException("detector OR downloader should not null !");
        }
        // The URL checked comes from the detector's last query; an active download only shows a
        // toast and starts no new check.
        if (downloader != null && downloader.isDownloading(detector.getDownloadUrl())) {
            UiUtil.showToast("新版本下载中...", false);
            return;
        } else if (updating) {
            Log.w("SimpleSoftUpdater", "CMD update ignored !");
            return;
        }

        // Set on the caller's thread before the thread starts, so an immediate second call is
        // rejected.
        updating = true;
        Log.i("SimpleSoftUpdater", "start update");
        new UpdateThread(silent).start();
    }

    // ======================================================================
    // 内部类
    /** 更新线程 */
    private final class UpdateThread extends Thread {
        /** 为true时需通过回调由用户确认后才下载 */
        public boolean silent = true;

        public UpdateThread(Boolean silent) {
            this.silent = silent;
        }

        @Override
        public final void run() {
            try {
                if (detector.queryNewVersion()) {
                    if (detector.hasUpdate()) {
                        // 是否有下载地址
                        String url = detector.getDownloadUrl();
                        if (!TextUtils.isEmpty(url)) {
                            // 弹框询问用户是否要更新
                            boolean confirmed = !silent;
                            // With silent true the callback decides, blocking until the user
                            // answers, and without a callback nothing is downloaded; with silent
                            // false the download starts without asking.
                            if (silent && callback != null) {
                                confirmed = callback.confirmUpdate(detector);
                            }
                            // 开始下载
                            if (confirmed) {
                                // The APK is written to the fixed apkPath, which the handler later
                                // opens for installation.
                                downloader.download(url, new File(apkPath));
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleared in finally so an exception in the query or the callback does not block
                // later updates.
                updating = false;
            }
        }
    }

}
