/*
 * A process-wide singleton that holds the context, activity stack, event center and plugin manager
 * read by ODServices and ODThreads. init sets up crash reporting in release builds and installs a
 * crash handler, and initLogging configures image loading and log directories. Neither static
 * method assigns the instance fields, so those fields must be set separately before the helpers
 * use them.
 */
package com.tencent.od.common;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.tencent.resources.BuildConfig;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.od.base.c.EnvironmentConfig;
import com.tencent.od.common.eventcenter.EventCenter;
import com.tencent.od.common.file.FileUtils2;
import com.tencent.od.common.image.ImageLoaderHelper;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.common.manager.ODTaskManager;
import com.tencent.od.common.stack.ActivityStack;
import com.tencent.od.debug.AntiSystemCrashHandler;

public class ODCore {
  /**
   * volatile lets the double-checked locking in getInstance publish a fully constructed object.
   */
  public static volatile ODCore instance;
  public static String TAG = "ODApplication|ODFramework";
  public Context context;
  public ActivityStack activityStack;
  public int state = 0;
  public EventCenter eventCenter;
  public ODTaskManager pluginManager;

  public static ODCore getInstance() {
    // The first check skips locking once the instance exists. The second check, inside the lock,
    // stops two threads from each creating an instance.
    if (instance == null) {
      synchronized (ODCore.class) {
        if (instance == null) {
          instance = new ODCore();
        }
      }
    }

    return instance;

  }

  public static void init(Context context) {

    //标识系统初始化开始
    Log.i("ODPerf", "InitODCore开始,time = " + System.currentTimeMillis());

    //上报非debug版本crash以及基础数据采集
    if (!BuildConfig.DEBUG) {
      CrashReport.UserStrategy strategy = new CrashReport.UserStrategy();
      strategy.setAppChannel("hy"); //设置渠道
      CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy); //注意更换成你自己的APPId
      CrashReport.putUserData(context, "SVN",
          "origin/feature_paySwitch2JingDou@34d5d4343f62b8c84a055ed1c4548c926701e5c2");
    }


    // Installed in every build type, after the release-only crash reporting.
    AntiSystemCrashHandler.install();

    // The end-of-init timing log is written only when isSdkTest is true.
    if (EnvironmentConfig.isSdkTest())
      Log.i("ODPerf", "InitODCore结束,time = " + System.currentTimeMillis());
  }

  public static void initLogging(Context context) {
    ImageLoaderHelper.init(context);

    // Logs go to a log/ subfolder of the app data directory and are tagged with the package name.
    ODLog.init(context.getPackageName(), FileUtils2.getAppDataDir()+"log/");
    String sdDir = Environment.getExternalStorageDirectory().getPath();
    //将对应目录上报
    ODLog.addLogDir(sdDir+"/tencent/imsdklogs/com/tencent/mobileqq", ODLog.LogReportStrategy.STRATEGY_SELECTFILE_BY_MODIFYTIME);
  }
}
