/*
 * Scans the installed plugins of the hy_sixgod group. When the plugin for this app's package now
 * lives at a path other than pathHolder.lastPath, it kills the current process. The scan runs as a
 * PluginScanTask on versionHelper's single-thread executor, and run blocks until it has a result.
 */
package com.tencent.pluginHelper;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.tencent.hy.common.utils.Logger2;

import java.util.List;
import java.util.concurrent.Future;

/**
 * 扫描插件，判断是否有版本更新，若有则杀死当前进程
 */
public final class PluginUpdateChecker implements Runnable {
    final Context appContext;
    final PluginPathHolder pathHolder;
    final PluginVersionHelper versionHelper;

    public PluginUpdateChecker(PluginPathHolder pathHolder, PluginVersionHelper versionHelper, Context appContext) {
        this.pathHolder = pathHolder;
        this.versionHelper = versionHelper;
        this.appContext = appContext;
    }

    @Override
    public final void run() {
        try {
            PluginVersionHelper.PluginScanTask task = versionHelper.new PluginScanTask("hy_sixgod");
            Future<List<PluginVersionHelper.InstalledPlugin>> installedPlugins = versionHelper.executor.submit(task);
            // Blocks until the scan ends, so run must not itself execute on
            // versionHelper.executor: with one thread, the scan could never start.
            List<PluginVersionHelper.InstalledPlugin> plugins = installedPlugins.get();
            for (PluginVersionHelper.InstalledPlugin plugin : plugins) {
                if (TextUtils.equals(appContext.getPackageName(), plugin.pluginPackageName)) {
                    Logger2.info("PluginVersionChecker",
                            "lastPath:" + pathHolder.lastPath + " newFilePath:" + plugin.pluginFile.getAbsolutePath());
                    // A null lastPath also differs from any real path, so it too leads to the
                    // process being killed.
                    if (!TextUtils.equals(pathHolder.lastPath, plugin.pluginFile.getAbsolutePath())) {
                        Logger2.info("PluginVersionChecker", "有新插件包需要更新，杀死进程！");
                        int p = Process.myPid();
                        Process.killProcess(p);
                    }

                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


}
