/*
 * Application entry point. On create it records version flags and a launch counter in shared
 * preferences, fills the ODCore singleton with the context and any missing common components, and
 * then initializes the core, logging and the cross-process channel. On terminate it flushes the
 * log, sets the core state to 2, shuts down the kernel managers with the thread manager last, and
 * posts the monitor's login and room listeners. It also keeps a static reference to the instance
 * and offers a lookup of the current process name.
 */
package com.tencent.od;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.od.base.c.EnvironmentConfig;
import com.tencent.od.common.ODCore;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.eventcenter.EventCenter;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.common.manager.BaseKernelManager;
import com.tencent.od.common.manager.ODTaskManager;
import com.tencent.od.common.stack.ActivityStack;
import com.tencent.od.common.threadpool.ThreadManager;
import com.tencent.od.core.ODLoginEvt;
import com.tencent.od.core.protocol.ODEvents;
import com.tencent.od.kernel.report.DataMonitor;

import java.util.Iterator;

public final class ODApplication extends Application
{
  private static ODApplication instance = null;
  public boolean loggedIn = false;
  
  @Override
  public final void onCreate()
  {
    // Set first so the crash-report call below can read the context through instance.
    instance = this;
    SharedPreferences preferences = getApplicationContext().getSharedPreferences("ODAPP_VERSION_INFO", Context.MODE_PRIVATE);
    preferences.edit().putBoolean("SO_FLAG_AVSDK1.6", true).apply();
    preferences.edit().putBoolean("OD_VERSION:2.14.1.2080", true).apply();
    // Counts how often onCreate has run across launches, starting at 1 when the key is absent, and
    // attaches the count to crash reports as user data.
    int count = preferences.getInt("ODApplication_onCreate_COUNT", 0) + 1;
    preferences.edit().putInt("ODApplication_onCreate_COUNT", count).apply();
    CrashReport.putUserData(instance.getApplicationContext(), "ODApplication_onCreate_COUNT", Integer.toString(count));
    ODCore core = ODCore.getInstance();
    Context appContext = getApplicationContext();
    Log.i(ODCore.TAG, "onCreate");
    Log.i("ODPerf", "ODFramework OnCreate,time = " + System.currentTimeMillis());
    ODCore.instance = core;
    core.context = appContext;
    if (EnvironmentConfig.isSdkTest()) {
      Log.i("ODPerf", "InitODCommon开始,time = " + System.currentTimeMillis());
    }
    // Create the common components that are still missing
    if (core.activityStack == null) {
      core.activityStack = new ActivityStack(ODCore.getInstance());
    }
    if (core.pluginManager == null)
    {
      core.pluginManager = new ODTaskManager(ODCore.getInstance());
      core.pluginManager.init();
    }
    if (core.eventCenter == null) {
      core.eventCenter = new EventCenter();
    }
    if (EnvironmentConfig.isSdkTest()) {
      Log.i("ODPerf", "InitODCommon结束,time = " + System.currentTimeMillis());
    }
    // Core init, logging and the channel run only after the context and components above are in
    // place; ODChannel.init registers the logout and update receivers on this context.
    ODCore.init(appContext);
    ODCore.initLogging(appContext);
    ODChannel.init(getApplicationContext());
    super.onCreate();
  }
  
  public static ODApplication getInstance()
  {
    return instance;
  }
  
  /**
   * Returns the name of the running process whose pid equals this one. A null context, no match,
   * or any exception, such as a null process list, gives "unknown".
   */
  public static String getProcessName(Context context)
  {
    if (context == null) {
      return "unknown";
    }
    try
    {
      Iterator<ActivityManager.RunningAppProcessInfo> iterator = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses().iterator();
      while (iterator.hasNext())
      {
        ActivityManager.RunningAppProcessInfo info = iterator.next();
        if ((info != null) && (info.pid == Process.myPid())) {
          return info.processName;
        }
      }
    }
    catch (Exception e) {}
    return "unknown";
  }
  
  @Override
  public final void onTerminate()
  {
    // Ignore any uncaught exception while shutting down
    Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
    {
      @Override
      public final void uncaughtException(Thread thread, Throwable throwable) {}
    });
    ODCore core = ODCore.getInstance();
    try
    {
      ODLog.flush();
      core.state = 2;
      Log.d("ODApplication", "exitOD");
      ODTaskManager taskManager = core.pluginManager;
      // Walks the manager map once and shuts down each manager except a ThreadManager, which is
      // held back for the step below.
      Iterator<BaseKernelManager> iterator = taskManager.managers.values().iterator();
      BaseKernelManager threadManager = null;
      while (iterator.hasNext())
      {
        BaseKernelManager manager = iterator.next();
        if ((manager instanceof ThreadManager)) {
          threadManager = manager;
        } else {
          manager.shutdown();
        }
      }
      // The thread manager is shut down after all other managers
      if (threadManager != null) {
        threadManager.shutdown();
      }
      // Clearing the map afterwards leaves no shut-down manager reachable through the task
      // manager.
      taskManager.managers.clear();
      DataMonitor monitor = DataMonitor.getInstance();
      ODServices.postEvent(ODLoginEvt.EVENT_NAME, monitor.loginListener);
      ODServices.postEvent(ODEvents.EVENT_NAME, monitor.roomListener);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    super.onTerminate();
  }
  
  @Override
  protected final void attachBaseContext(Context context)
  {
    super.attachBaseContext(context);
    // Checks for the SixGod plugin host contexts; the results are not used
    if (!context.getClass().getCanonicalName().equals("com.sixgod.pluginsdk.apkmanager.SixGodAppContext")) {
      context.getClass().getCanonicalName().equals("com.tencent.hydevteam.pluginframework.pluginloader.sixgod.origin.apkmanager.SixGodAppContext");
    }
  }
}
