package com.tencent.hy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.HandlerThread;

import com.tencent.base.AppContextProvider;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.hy.common.crash.CrashHandler;
import com.tencent.hy.common.event.PageEvent;
import com.tencent.hy.common.lifecycle.ActivityLifecycleMonitor;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.notification.NotificationObserver;
import com.tencent.hy.common.report.BeaconEventReporter;
import com.tencent.hy.common.report.ReportOption;
import com.tencent.hy.common.router.PageRouter;
import com.tencent.hy.common.service.AppServiceRegistry;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.common.update.UpdateManager;
import com.tencent.hy.common.utils.AppDirectory;
import com.tencent.hy.common.utils.DirType;
import com.tencent.hy.common.utils.LogUploadChecker;
import com.tencent.hy.common.utils.LogUploader;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.cs.wns.WnsClient;
import com.tencent.hy.kernel.net.ChannelManager;
import com.tencent.hy.kernel.net.NetClient;
import com.tencent.hy.kernel.net.NetworkBroadcastReceiver;
import com.tencent.hy.module.logout.LogoutMonitor;
import com.tencent.hy.module.setting.DebugActivity;
import com.tencent.hy.module.setting.DebugSettings;
import com.tencent.hy.module.startup.LauncherManager;
import com.tencent.od.ODApplication;
import com.tencent.od.common.image.ImageLoaderHelper;
import com.tencent.qt.base.common.ConfigHolder;

import java.io.File;

import java.lang.ref.WeakReference;

/**
 * The hy half's application. HyOdApplication creates it, attaches its base context and hands it
 * the lifecycle. onCreate registers what the rest of the code reads back; startUp, run once from
 * the launcher, starts the services that need the network, then replays the launch.
 */
public class MainApplication extends Application {

    private static final String PLUGIN_CONTEXT_CLASS =
            "com.tencent.hydevteam.pluginframework.pluginloader.sixgod.origin.apkmanager.SixGodAppContext";

    private static MainApplication instance;

    public boolean isPluginApp;
    /** Set by the launcher once startUp ran. */
    public boolean isInitLooper;
    /** Run when startUp has finished. */
    public Runnable onPreparedAction;
    public NetClient netClient;
    public NetworkBroadcastReceiver networkReceiver;
    public final ActivityLifecycleMonitor activityMonitor = new ActivityLifecycleMonitor();

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        String contextClass = getBaseContext().getClass().getName();
        isPluginApp = PLUGIN_CONTEXT_CLASS.equals(contextClass)
                || "com.sixgod.pluginsdk.apkmanager.SixGodAppContext".equals(contextClass);
        registerActivityLifecycleCallbacks(activityMonitor);
        AppContextProvider.init(this);
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false, new CrashReport.UserStrategy());

        AppServiceRegistry.init(this);
        // The handler reads the crash folder once, as it is made: after the registry sets the folders.
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.appContext = this;
        crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        ServiceRegistry registry = ServiceRegistry.getInstance();
        HandlerThread ioThread = new HandlerThread("io_looper");
        ioThread.start();
        String logDir = new File(AppDirectory.getPath(DirType.root), "log").getPath();
        Logger2.init(this, logDir);
        LogUploader.init(logDir, AppDirectory.getPath(DirType.cache), ioThread.getLooper());
        LogUploadChecker.init(ioThread.getLooper());
        ImageLoaderHelper.init(this);
        ConfigHolder.init(this);
        registry.put("io_looper", ioThread.getLooper());
        registry.put("channelmanager_service", new ChannelManager(ioThread.getLooper()));
        BeaconEventReporter beaconReport = new BeaconEventReporter();
        beaconReport.initBeacon(this, getPackageName());
        registry.put("beacon_report", beaconReport);
        // The report server ("hy.debug.reportHost" and "hy.debug.reportPort"); none is built in.
        ReportOption reportOption = new ReportOption();
        reportOption.serverHost = System.getProperty("hy.debug.reportHost");
        reportOption.port = Integer.getInteger("hy.debug.reportPort", 0);
        reportOption.context = this;
        reportOption.beaconEnabled = true;
        registry.put("report_option", reportOption);
        registry.put("account_service", new Account());
        // The WNS server the service connects to ("host:port"); none is built in.
        WnsClient.getInstance().serviceClient.serverAddr = System.getProperty("hy.debug.wnsServer");

        ExitBroadcastReceiver.register(this);
        // A verified exit broadcast for this process ends it.
        NotificationCenter.getInstance().register(ExitEvent.class, new NotificationObserver<ExitEvent>() {
            @Override
            public void onNotify(ExitEvent event) {
                exit();
            }
        });
        DebugActivity.debugEnabled = DebugSettings.isDebugPanelEnabled();
        LogoutMonitor.register();
        LauncherManager.getInstance().context = this;
        // huayang:// links and in-app page links reach their pages through these two listeners.
        NotificationCenter.getInstance().register(PageEvent.class, LauncherManager.getInstance().uriEventListener);
        NotificationCenter.getInstance().register(PageEvent.class, PageRouter.getInstance().listener);
        if (!isPluginApp) {
            UpdateManager.getInstance().context = this;
        }
    }

    /**
     * Runs the prepared action, the launch waiting for start-up, on the main thread.
     */
    public void startUp() {
        Runnable action = onPreparedAction;
        onPreparedAction = null;
        if (action != null) {
            new android.os.Handler(getMainLooper()).post(action);
        }
    }

    public void finishAllActivities() {
        finishActivitiesExcept(null);
    }

    /**
     * Finishes every live activity but those of the given class.
     */
    public void finishActivitiesExcept(Class<? extends Activity> keep) {
        for (WeakReference<Activity> ref : activityMonitor.createdActivities) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()
                    && (keep == null || !keep.isInstance(activity))) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every activity and ends the process.
     */
    public void exit() {
        finishAllActivities();
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        if (netClient != null) {
            netClient.executor.shutdownNow();
            netClient = null;
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static String getProcessName(Context context) {
        return ODApplication.getProcessName(context);
    }
}
