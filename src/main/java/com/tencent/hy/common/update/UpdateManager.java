package com.tencent.hy.common.update;

import android.content.Context;

import com.tencent.hy.MainApplication;
import com.tencent.hy.common.download.Downloader;
import com.tencent.hy.common.update.impl.HttpVersionDetector;
import com.tencent.hy.common.update.impl.SimpleSoftUpdater;
import com.tencent.hy.common.update.impl.SoftUpdateHandler;

/**
 * 更新管理
 * <p>
 * 使用样例
 * 
 * <pre>
 * UpdateManager manager = UpdateManager.getInstance();
 * manager.context = getContext().getApplicationContext();
 * manager.guid = GUID;
 * 
 * SoftUpdater softUpdater = manager.getUpdater();
 * manager.setUin(uin);
 * softUpdater.update(true);// 异步发起更新检查
 * </pre>
 */
public final class UpdateManager {
    private static UpdateManager instance;
    
    /** Application Context used by the updater */
    public Context context;
    
    /** GUID of application */
    public String guid;

    /** SoftUpdater is used to do self-update */
    private SoftUpdater updater;

    public static UpdateManager getInstance() {
        if (MainApplication.getInstance().isPluginApp) {
            throw new UnsupportedOperationException("在插件模式下不使用花样原本的版本检查升级机制, 因此应该避免在插件模式下调用到此方法。");
        }
        if (instance == null)
            instance = new UpdateManager();
        return instance;
    }

    /** 获得软件更新检查器 */
    public SoftUpdater getUpdater() {
        if (updater == null) {
            // 通过向服务器发送HTTP POST请求来检查版本
            updater = new SimpleSoftUpdater();
            updater.setDetector(new HttpVersionDetector(guid));
            SoftUpdateHandler updateHandler = new SoftUpdateHandler(context);
            updater.setCallback(updateHandler);
            Downloader downloader = ((SimpleSoftUpdater) updater).downloader;
            downloader.addListener(updateHandler);
        }
        return updater;
    }
    public void setUin(long uin) {
        getUpdater().getDetector().setUin(uin);
    }
}
