/*
 * Routes the Android application lifecycle to up to two embedded Application objects, which are
 * created in attachBaseContext based on the base context's class and the process name.
 * attachBaseContext gives each delegate the real base context by reflection. onCreate and
 * initCrashReport then run the delegates' onCreate. The registered activity callbacks forward
 * every activity event to each non-null delegate through LifecycleDispatcher. Memory,
 * configuration and terminate callbacks fan out the same way. The process-name check is cached in
 * a static field, so it is worked out at most once per process.
 */
package com.tencent.hyandod;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.hy.MainApplication;
import com.tencent.od.ODApplication;
import com.tencent.se.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Single Application that passes lifecycle calls to MainApplication, ODApplication or both. In
 * plugin mode both run in one process. Otherwise a process whose name ends in ":od" gets only
 * ODApplication, and every other process gets only MainApplication, until a screen of the ":od"
 * process opens in it: a host that runs every component in one process then gets both, as in
 * plugin mode.
 */
public class HyOdApplication extends Application {

    /**
     * Cached result of isOdProcess; null until first asked. Because it is static, every instance
     * in the process shares one answer.
     */
    private static Boolean odProcessFlag = null;

    /**
     * Set in attachBaseContext from the class of the base context, before onCreate reads it.
     */
    private boolean isPluginMode;

    /**
     * Null in a process that runs only the od half; every forwarding call checks for null first.
     */
    private MainApplication mainDelegate;

    /**
     * Null in a main-only process until onActivityPreCreated meets an od screen there.
     */
    private ODApplication odDelegate;

    /**
     * Its constructor resolves Application's dispatch methods once, so each activity event costs
     * only an invoke.
     */
    private LifecycleDispatcher lifecycleDispatcher = new LifecycleDispatcher();

    private ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleCallbacks() {
        /**
         * A screen of the ":od" process that opens in a process without the od half (a host
         * that runs every component in one process) makes this process an od process too, as in
         * plugin mode: the od start-up runs before the screen's onCreate.
         */
        @Override
        public final void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
            // The null check makes the late attach happen at most once per process.
            // getBaseContext() is the same context the system passed to attachBaseContext, and
            // initCrashReport then runs odDelegate.onCreate.
            if (odDelegate == null && isOdComponent(activity)) {
                odDelegate = new ODApplication();
                attachDelegate(odDelegate, getBaseContext());
                initCrashReport();
            }
        }

        @Override
        public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // For every event the main half is told before the od half; each delegate's own
            // registered callbacks fire through the dispatcher.
            if (mainDelegate != null) {
                lifecycleDispatcher.dispatchCreated(mainDelegate, activity, savedInstanceState);
            }
            if (odDelegate != null) {
                lifecycleDispatcher.dispatchCreated(odDelegate, activity, savedInstanceState);
            }
        }

        @Override
        public final void onActivityStarted(Activity activity) {
            if (mainDelegate != null) {
                lifecycleDispatcher.dispatchStarted(mainDelegate, activity);
            }
            if (odDelegate != null) {
                lifecycleDispatcher.dispatchStarted(odDelegate, activity);
            }
        }

        @Override
        public final void onActivityResumed(Activity activity) {
            if (mainDelegate != null) {
                lifecycleDispatcher.dispatchResumed(mainDelegate, activity);
            }
            if (odDelegate != null) {
                lifecycleDispatcher.dispatchResumed(odDelegate, activity);
            }
        }

        @Override
        public final void onActivityPaused(Activity activity) {
            if (mainDelegate != null) {
                lifecycleDispatcher.dispatchPaused(mainDelegate, activity);
            }
            if (odDelegate != null) {
                lifecycleDispatcher.dispatchPaused(odDelegate, activity);
            }
        }

        @Override
        public final void onActivityStopped(Activity activity) {
            if (mainDelegate != null) {
                lifecycleDispatcher.dispatchStopped(mainDelegate, activity);
            }
            if (odDelegate != null) {
                lifecycleDispatcher.dispatchStopped(odDelegate, activity);
            }
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            if (mainDelegate != null) {
                lifecycleDispatcher.dispatchSaveInstanceState(mainDelegate, activity, outState);
            }
            if (odDelegate != null) {
                lifecycleDispatcher.dispatchSaveInstanceState(odDelegate, activity, outState);
            }
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
            if (mainDelegate != null) {
                lifecycleDispatcher.dispatchDestroyed(mainDelegate, activity);
            }
            if (odDelegate != null) {
                lifecycleDispatcher.dispatchDestroyed(odDelegate, activity);
            }
        }
    };

    private boolean isOdProcess() {
        if (odProcessFlag == null) {
            // A name such as "app:od" yields true. The fallback "unknown" yields false, so a
            // process whose name can't be found is treated as a main process.
            String processName = getCurrentProcessName(this);
            boolean isOdProcess = processName != null && processName.endsWith(":od");
            Log.d("HyOdApplication", processName + " is od process ? " + isOdProcess);
            odProcessFlag = isOdProcess;

        }
        return odProcessFlag;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("HyOdApplication", "register ActivityLifeCycleMonitor !");
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
        // Plugin mode runs the od start-up and then falls through to the main start-up. The od
        // process runs only the od start-up and returns, because no mainDelegate exists there. Any
        // other process skips straight to the main start-up.
        if (isPluginMode) {
            initCrashReport();
        } else if (isOdProcess()) {
            initCrashReport();
            return;
        }
        Log.i("HyOdApplication", "onCreate begin");
        super.onCreate();
        // Never null here: every path that reaches this line (plugin mode, or not an od process)
        // created mainDelegate in attachBaseContext. The cached flag keeps both checks in
        // agreement.
        mainDelegate.onCreate();
        Log.i("HyOdApplication", "onCreate end");
    }

    /**
     * Requires odDelegate to be set. attachBaseContext sets it in plugin mode and in the od
     * process, and onActivityPreCreated before the first od screen of a process without it.
     */
    private void initCrashReport() {
        // The theme and crash reporting are set up before the od half's onCreate runs.
        setTheme(R.style.Default);
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy();
        strategy.setAppChannel("fat");
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false, strategy);
        CrashReport.putUserData(this, "SVN", "origin/feature_paySwitch2JingDou@34d5d4343f62b8c84a055ed1c4548c926701e5c2");
        odDelegate.onCreate();
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        // Unregistering first stops any activity event from being forwarded while the delegates
        // are terminating.
        unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        if (odDelegate != null) {
            odDelegate.onTerminate();
        }
        if (mainDelegate != null) {
            mainDelegate.onTerminate();
        }
        super.onTerminate();
    }


    @Override
    public void onLowMemory() {
        Log.v("HyOdApplication", "onLowMemory");
        if (mainDelegate != null) {
            mainDelegate.onLowMemory();
        }
        if (odDelegate != null) {
            odDelegate.onLowMemory();
        }
        super.onLowMemory();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mainDelegate != null) {
            mainDelegate.onConfigurationChanged(newConfig);
        }
        if (odDelegate != null) {
            odDelegate.onConfigurationChanged(newConfig);
        }
        super.onConfigurationChanged(newConfig);
    }


    /**
     * 获取系统进程信息
     *
     * @return 当前进程名
     */
    private static String getCurrentProcessName(Context context) {
        // Stays "unknown" when context is null, when no running process entry has this pid, or
        // when the lookup throws.
        String CurrentProcessName = "unknown";
        if (context == null) return CurrentProcessName;
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);

            // Any exception during the lookup is swallowed by the catch below, leaving the
            // "unknown" name.
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess != null) {
                    if (appProcess.pid == pid) {
                        CurrentProcessName = appProcess.processName;
                        break;
                    }
                }
            }
        } catch (Exception ignore) {
        }
        return CurrentProcessName;
    }

    @Override
    public void onTrimMemory(int level) {
        if (mainDelegate != null) {
            mainDelegate.onTrimMemory(level);
        }
        if (odDelegate != null) {
            odDelegate.onTrimMemory(level);
        }
        super.onTrimMemory(level);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Plugin mode means the base context is an instance of one of the two plugin-framework
        // context classes, matched by canonical name.
        isPluginMode = base.getClass().getCanonicalName().equals("com.sixgod.pluginsdk.apkmanager.SixGodAppContext") ||
                base.getClass().getCanonicalName().equals("com.tencent.hydevteam.pluginframework.pluginloader.sixgod.origin.apkmanager.SixGodAppContext");

        Log.d("HyOdApplication", "create application, isPluginMode = "+ isPluginMode);

        // Plugin mode creates both delegates; an od process creates only odDelegate; any other
        // process creates only mainDelegate.
        if (isPluginMode) {
            mainDelegate = new MainApplication();
            odDelegate = new ODApplication();
        } else if (isOdProcess()) {
            odDelegate = new ODApplication();
        } else {
            mainDelegate = new MainApplication();
        }

        // attachBaseContext is protected in ContextWrapper, so the delegates get the context by reflection
        try {
            // ContextWrapper declares attachBaseContext, so looking it up there works for both
            // delegate types.
            Method method = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            method.setAccessible(true);
            if (mainDelegate != null) {
                method.invoke(mainDelegate, base);
            }

            if (odDelegate != null) {
                method.invoke(odDelegate, base);
            }
        } catch (NoSuchMethodException e) {
            // Every reflective failure is turned into an IllegalStateException. Start-up therefore
            // fails instead of running a delegate that has no base context.
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isOdComponent(Activity activity) {
        try {
            // Reads the process the manifest assigns to this activity. An unknown component
            // returns false, so it is treated as a main screen.
            String process = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).processName;
            return process != null && process.endsWith(":od");
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Same reflective attach as in attachBaseContext, used for the od half attached late in
     * onActivityPreCreated.
     */
    private static void attachDelegate(Application delegate, Context base) {
        try {
            Method method = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            method.setAccessible(true);
            method.invoke(delegate, base);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The system never registers the delegates, so their own ActivityLifecycleCallbacks would get
     * no events. This class calls Application's hidden dispatchActivity* methods on a delegate,
     * which notify the callbacks registered on that instance.
     */
    public final static class LifecycleDispatcher {
        private Method createdMethod;
        private Method startedMethod;
        private Method resumedMethod;
        private Method pausedMethod;
        private Method stoppedMethod;
        private Method saveInstanceStateMethod;
        private Method destroyedMethod;

        LifecycleDispatcher() {
            // A lookup that fails leaves its field null, and invokeDispatchMethod then silently
            // skips that event.
            createdMethod = findApplicationMethod("dispatchActivityCreated", Activity.class, Bundle.class);
            startedMethod = findApplicationMethod("dispatchActivityStarted", Activity.class);
            resumedMethod = findApplicationMethod("dispatchActivityResumed", Activity.class);
            pausedMethod = findApplicationMethod("dispatchActivityPaused", Activity.class);
            stoppedMethod = findApplicationMethod("dispatchActivityStopped", Activity.class);
            saveInstanceStateMethod = findApplicationMethod("dispatchActivitySaveInstanceState", Activity.class, Bundle.class);
            destroyedMethod = findApplicationMethod("dispatchActivityDestroyed", Activity.class);

        }

        public final void dispatchCreated(Application app, Activity activity, Bundle savedInstanceState) {
            invokeDispatchMethod(createdMethod, app, activity, savedInstanceState);
        }

        public final void dispatchStarted(Application app, Activity activity) {
            invokeDispatchMethod(startedMethod, app, activity);
        }

        public final void dispatchResumed(Application app, Activity activity) {
            invokeDispatchMethod(resumedMethod, app, activity);
        }

        public final void dispatchPaused(Application app, Activity activity) {
            invokeDispatchMethod(pausedMethod, app, activity);
        }

        public final void dispatchStopped(Application app, Activity activity) {
            invokeDispatchMethod(stoppedMethod, app, activity);
        }

        public final void dispatchSaveInstanceState(Application app, Activity activity, Bundle outState) {
            invokeDispatchMethod(saveInstanceStateMethod, app, activity, outState);

        }

        public final void dispatchDestroyed(Application app, Activity activity) {
            invokeDispatchMethod(destroyedMethod, app, activity);
        }


        /**
         * 查找Application的方法
         *
         * @param name          方法名
         * @param parameterType 参数类型
         * @return 找到的方法，找不到时为null
         */
        private static Method findApplicationMethod(String name, Class<?>... parameterType) {
            Method resultMethod = null;
            try {
                // getDeclaredMethod searches Application itself only, not its superclasses, which
                // is where the dispatch methods are declared.
                resultMethod = Application.class.getDeclaredMethod(name, parameterType);
                resultMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            return resultMethod;
        }

        private static void invokeDispatchMethod(Method m, Object thiz, Object... args) {
            // A missing method makes the call a no-op. An exception thrown inside a callback
            // arrives as InvocationTargetException and is only printed, so the other delegate
            // still gets the event.
            if (m == null) return;

            try {
                m.invoke(thiz, args);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

}
