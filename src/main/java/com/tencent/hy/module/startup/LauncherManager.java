/*
 * Routes each app launch and any login it sets off. processActivity first hands the launch intent
 * to the application's startup, which may post a SplashEvent. Later calls ask loginIfNeeded
 * whether a login must run first, and if none does, they route the intent's URI or open the main
 * page and finish the activity. While a login runs, the fields loginRunning, pendingLoginIntent,
 * cachedIntent and loginDelayTask hold state until onNotify gets the LoginResultEvent. onNotify
 * then replays a parked ticket intent, or routes the cached URI, or shows a failure dialog.
 * uriEventListener and handleAnchorUri open pages from routed URIs, and all of them start from
 * whatever getLatestActivity finds.
 */
package com.tencent.hy.module.startup;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.hy.MainApplication;
import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.event.LoginResultEvent;
import com.tencent.hy.common.event.PageEvent;
import com.tencent.hy.common.lifecycle.ActivityLifecycleMonitor;
import com.tencent.hy.common.notification.NotificationObserver;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.report.DataReporter;
import com.tencent.hy.common.report.ReportBuilder;
import com.tencent.hy.common.router.UriRouter;
import com.tencent.hy.common.service.AppServiceRegistry;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.common.utils.LogUploadChecker;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.NetworkMonitor;
import com.tencent.hy.common.utils.NetworkStatus;
import com.tencent.hy.common.utils.StringUtils2;
import com.tencent.hy.common.utils.UiUtil;
import com.tencent.hy.common.widget.CustomizedDialog;
import com.tencent.hy.common.widget.DialogFactory;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.LoginManager;
import com.tencent.hy.kernel.login.common.LoginCallback;
import com.tencent.hy.kernel.login.task.MaxNumberTask;
import com.tencent.hy.module.activity.SpringFestivalReward;
import com.tencent.hy.module.liveroom.ui.LiveRoomActivity;
import com.tencent.hy.module.login.HyLoginActivity;
import com.tencent.hy.module.mainpage.MainFragmentActivity;
import com.tencent.hy.module.splash.SplashEvent;
import com.tencent.hy.module.splash.SplashService;
import com.tencent.pb.ProtocolSplashScreen;
import com.tencent.pluginHelper.LoginLauncher;

import java.lang.ref.WeakReference;
import java.util.Set;

import oicq.wlogin_sdk.request.WloginLastLoginInfo;

public final class LauncherManager implements NotificationObserver {
    /**
     * Created eagerly, so the constructor registers for login results as soon as the class is
     * first used.
     */
    private static LauncherManager instance = new LauncherManager();

    public Context context;

    private LauncherManager() {
        // Only LoginResultEvent is registered here, and onNotify relies on that by casting every
        // event it gets to that type.
        NotificationCenter.getInstance().registerObserver(LoginResultEvent.class, this);
    }

    public static LauncherManager getInstance() {
        return instance;
    }

    /**
     * Fallback used by getLatestActivity. It is held weakly, so it reads null once the activity
     * has been collected.
     */
    private WeakReference<Activity> latestActivityRef;

    public void setLatestActivity(Activity activity) {
        latestActivityRef = new WeakReference<>(activity);
    }

    /**
     * Tries the lifecycle monitor's current activity first, then a scan of its created activities,
     * then latestActivityRef. It may return null, and every caller checks for that.
     */
    private Activity getLatestActivity() {
        ActivityLifecycleMonitor monitor = MainApplication.getInstance().activityMonitor;
        Activity latestActivity = monitor.currentActivity == null ? null : monitor.currentActivity.get();
        if (latestActivity == null) {
            // 取第一个未结束的activity，否则取最后一个仍存在的activity
            WeakReference<Activity> candidate = null;
            // candidate moves to each live activity in turn, and the loop stops at the first one
            // that is neither finishing nor destroyed. For [A finishing, B live] it picks B; if A
            // and B are both finishing, it still picks B, the last live one.
            for (WeakReference<Activity> ref : monitor.createdActivities) {
                Activity activity = ref.get();
                if (activity != null) {
                    candidate = ref;
                    if (!activity.isFinishing()
                            && (Build.VERSION.SDK_INT < 17 || !activity.isDestroyed())) {
                        break;
                    }
                }
            }
            if (candidate != null) {
                latestActivity = candidate.get();
                // Stores the pick as the monitor's current activity, so the next call finds it
                // without scanning.
                monitor.currentActivity = candidate;
            }
        }
        if (latestActivity == null) {
            latestActivity = latestActivityRef == null ? null : latestActivityRef.get();
            String latestActivityName = latestActivity == null ? "nothing" : latestActivity.getClass().toString();
            // The report is sent whenever the monitor offered nothing, even when latestActivityRef
            // still supplies an activity. res1 carries that activity's class or "nothing".
            new ReportBuilder().setAction("empty_latest_activity").setModule("HYLauncher").putString("res1", latestActivityName).report();
        }
        return latestActivity;
    }

    /**
     * True from a successful ticket-login start until onNotify receives the result.
     */
    private boolean loginRunning;

    /**
     * URI intent that arrived while a login was pending. onNotify routes it after a successful
     * login, and clears it after any successful login.
     */
    private Intent cachedIntent;

    /**
     * Tags the next enter_room_entry report as coming from a notification. It is reset after that
     * report is sent.
     */
    private boolean fromNotification;

    // 处理activity刚启动时，启动看下个页面的情况
    public void processActivity(final Activity activity, final Intent intent) {
        // Every launching activity passes through here. setLatestActivity records it before
        // anything else, so later lookups have a fallback.
        BuglyLog.i("HYLauncher", "process activity == " +  activity.getClass().getSimpleName());
        long testSplashTimeBegin = System.currentTimeMillis();
        // Read again on every call, so a later launch without the extra clears it.
        fromNotification = intent.getBooleanExtra("fromNotification", false);

        // 记录最近的页面
        setLatestActivity(activity);

        final MainApplication app = MainApplication.getInstance();
        BuglyLog.i("HYLauncher", "process app.isInitLooper == " + app.isInitLooper);
        if (!app.isInitLooper) {
            Logger2.info("HYLauncher", "initApp");

            // OnPreparedTask later re-runs processActivity with this same intent. Any call made
            // after isInitLooper becomes true takes the else branch, and that is where login and
            // routing actually happen.
            app.onPreparedAction = new OnPreparedTask(intent);
            app.startUp();
            app.isInitLooper = true;

            if (!MainApplication.getInstance().isPluginApp) {
                // 判断是否要显示splash页面
                if (!UriRouter.isHuayangIntent(intent)) {
                    // A splash is considered only when the intent is not a router URI, carries no
                    // quick-login result, and a last-login record exists.
                    Account account = (Account) AppServiceRegistry.getInstance().get("account_service");
                    boolean isConfigureUri = LoginManager.hasQuickLoginResult(intent);
                    if (!isConfigureUri && account.accountManager.helper.GetLastLoginInfo() != null) {
                        ProtocolSplashScreen.SplashScreen currentSplashScreen = SplashService.getCurrentSplashScreen();
                        if (currentSplashScreen == null) {
                            Logger2.info("HYLauncher", "set default background");
                            // No splash configured, so needShowSplash stays false and the method
                            // returns with the activity left open.
                            return;
                        }
                        // Once this is true, a later successful login in onNotify neither routes
                        // nor finishes anything.
                        needShowSplash = true;
                        Logger2.info("HYLauncher", "need to show splash page");
                        NotificationCenter
                                .getInstance()
                                .post(
                                        new SplashEvent(
                                                currentSplashScreen));
                        long testSplashTimeEnd = System.currentTimeMillis();
                        Logger2.info("HYLauncher", "process time:" + (testSplashTimeEnd - testSplashTimeBegin));
                        return;
                    }
                }
                // Reached when the splash conditions fail. This first pass neither routes nor
                // finishes the activity.
                Logger2.info("HYLauncher", "no login state,no need to show splash page ");
            }
        } else {
            Logger2.info("HYLauncher", "process directly");
            // A false result means no login is pending, so the URI is routed, or the main page is
            // opened if it is not already running, and the launcher activity is finished.
            if (!loginIfNeeded(activity, intent)) {
                Logger2.info("HYLauncher", "finish launcher activity");
                if (!processUriIntent(activity, intent)) {
                    if (!MainFragmentActivity.isRunning) {
                        // 不需要登陆，启动 MainActivity
                        Logger2.info("HYLauncher", "start main activity:" + intent);
                        MainFragmentActivity.start(activity, false);
                    }
                }
                activity.finish();
            } else if (UriRouter.isHuayangIntent(intent)) {
                Logger2.info("HYLauncher", String.format("cache uri=%s", intent.getData().toString()));
                // Only one URI is kept; a newer one arriving during login replaces the older one.
                cachedIntent = intent;
            }
        }
    }

    /**
     * A single slot, so a later ticket intent overwrites an earlier one.
     */
    private Intent pendingLoginIntent; // 登陆过程中,缓存的阻起的Intent
	/**
	 * Non-null while a delayed login-prompt check is scheduled; LoginActivityRunnable clears it
	 * when it runs.
	 */
	private Runnable loginDelayTask;

    /**
     * Returns true when the caller must not route yet. That is the case while a login runs, while
     * a delayed prompt is pending, once the login screen has been opened, or after the plugin path
     * has finished the activity.
     */
    private boolean loginIfNeeded(final Activity activity, Intent intent) {
        BuglyLog.i("HYLauncher", "loginIfNeeded activity == " +  activity.getClass().getSimpleName());
        boolean processingLogin = false;
        Account account = (Account) AppServiceRegistry.getInstance().get("account_service");
        boolean isConfigureUri = LoginManager.hasQuickLoginResult(intent);
        long loginUin = LoginManager.getQuickLoginUin(intent);
        if (loginRunning) {// 正在登陆中
            if (isConfigureUri) {
                Logger2.info("HYLauncher", "外部携带了登录票据，正在登录，缓存下来:" + loginUin);
                BuglyLog.i("HYLauncher", "外部携带了登录票据，正在登录，缓存下来:" + loginUin);

                // Parked instead of starting a second login; onNotify replays it after the current
                // result arrives.
                pendingLoginIntent = intent;
            } else {
                Logger2.info("HYLauncher", "并没有携带登录票据，正在登录");
                BuglyLog.i("HYLauncher", "并没有携带登录票据，正在登录");
            }
        } else if (isConfigureUri) { // 外部携带了登录票据
            // A ticket for the uin that is already logged in needs no work, so the result depends
            // only on the flags.
            if (!account.needsLogin() && (loginUin == account.accountManager.uin)) {
                Logger2.info("HYLauncher", "携带了登录票据，和已登录账号相同，不用登陆");
                BuglyLog.i("HYLauncher", "携带了登录票据，和已登录账号相同，不用登陆");
            } else {
                // The task runs synchronously before either login attempt.
                MaxNumberTask loginTask = new MaxNumberTask(new LoginCallback.EmptyLoginCallback());
                loginTask.run();
                Logger2.info("HYLauncher", String.format("外部携带了登录票据，启动登录 %s %d->%s",
                        account.sessionState, account.accountManager.uin, loginUin));
                BuglyLog.i("HYLauncher", String.format("外部携带了登录票据，启动登录 %s %d->%s",
                        account.sessionState, account.accountManager.uin, loginUin));

                // If the ticket cannot start a login, the manual login screen is opened and the
                // call counts as processing.
                if (!account.loginWithIntent(intent)) {
                    Logger2.error("HYLauncher", "wtlogin onQuickLoginActivityResultData fail");
                    BuglyLog.e("HYLauncher", "wtlogin onQuickLoginActivityResultData fail");
                    activity.startActivity(new Intent(activity, HyLoginActivity.class));
                    processingLogin = true;
                } else {
                    loginRunning = true;
                    // Every activity except LauncherActivity is closed, so the later result is
                    // handled from the launcher.
                    MainApplication.getInstance().finishActivitiesExcept(LauncherActivity.class);
                }
            }
        } else if (account.needsLogin()) {
            MaxNumberTask loginTask = new MaxNumberTask(new LoginCallback.EmptyLoginCallback());
            loginTask.run();
            WloginLastLoginInfo loginInfo = account.accountManager.helper.GetLastLoginInfo();
            Logger2.info("HYLauncher", "loginIfNeeded info:" + ((loginInfo == null) ? "null" : loginInfo.mAccount));

            // Without a ticket, it first tries a silent login with the last account's stored
            // ticket.
            if (loginInfo != null && account.loginWithLocalTicket(loginInfo.mAccount)) {
                Logger2.info("HYLauncher", "并没有携带登录票据，使用历史账号登录:" + loginInfo.mAccount);
                BuglyLog.i("HYLauncher", "并没有携带登录票据，使用历史账号登录:" + loginInfo.mAccount);
                loginRunning = true;
            } else {
                // A plain launch that cannot log in silently gets the login screen at once.
                if (!UriRouter.isHuayangIntent(intent)) {
                    Logger2.info("HYLauncher", "并没有携带登录票据，不是花样串，弹出登陆框");
                    BuglyLog.i("HYLauncher", "并没有携带登录票据，不是花样串，弹出登陆框");
                    activity.startActivity(new Intent(activity, HyLoginActivity.class));
                    // Passing 0 and 0 turns off the transition animation before the login screen
                    // appears.
                    activity.overridePendingTransition(0, 0); // 登陆框之前，不做动画
                    processingLogin = true;
                } else {
                    // In the plugin app a router URI is never handled locally. The activity is
                    // finished and true is returned, whether or not ARG_USER_ID is present.
                    if (MainApplication.getInstance().isPluginApp) {
                        if (intent.hasExtra("ARG_USER_ID")) {
                            String target = intent.getStringExtra("ARG_USER_ID");
                            NetworkStatus status = NetworkMonitor.getNetworkStatus();
                            if (status == NetworkStatus.NotReachable) {
                                // 无网络
                                UiUtil.showToast("请检查网络连接", true);
                            } else {
                                // Starts the external hall screen with the target user id only
                                // when the network is reachable; otherwise a toast is shown.
                                Intent pluginIntent = new Intent();
                                pluginIntent.setClassName("com.tencent.od", "com.tencent.od.app.newloginprocess.HallActivity");
                                pluginIntent.putExtra("ARG_USER_ID", target);
                                try {
                                    activity.startActivity(pluginIntent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                        activity.finish();
                        return true;
                    }
                    // 花样串，延迟启动登陆框
                    if (loginDelayTask == null) {
                        Logger2.info("HYLauncher", "并没有携带登录票据，是花样串，延迟弹出登陆框");
                        BuglyLog.i("HYLauncher", "并没有携带登录票据，是花样串，延迟弹出登陆框");
                        loginDelayTask = new LoginActivityRunnable();
                    } else {// 取消上个runnable
                        Logger2.info("HYLauncher", "并没有携带登录票据，是花样串，取消并再次延迟弹出登陆框");
                        BuglyLog.i("HYLauncher", "并没有携带登录票据，是花样串，取消并再次延迟弹出登陆框");
                        TaskExecutor.getInstance().cancel(loginDelayTask);
                    }
                    // Gives the URI 5000 ms before the login check. A repeated URI cancels and
                    // re-posts the task, so URIs at 0 s and 3 s lead to a single check at 8 s.
                    TaskExecutor.getInstance().postDelayed(loginDelayTask, 5000);
                }
            }
        } else {
            Logger2.info("HYLauncher", "并没有携带登录票据，已登录");

            BuglyLog.i("HYLauncher", "并没有携带登录票据，已登录");
        }
        Logger2.info("HYLauncher", "loginIfNeeded, return:" + ((loginRunning || (loginDelayTask != null) || processingLogin) ? "true" : "false"));
        // A pending loginDelayTask makes every branch return true until it runs, the
        // already-logged-in branch included.
        return loginRunning || (loginDelayTask != null) || processingLogin;
    }

    @Override
    public void onNotify(Object event) {
        // The cast is safe only because this observer is registered for LoginResultEvent alone.
        LoginResultEvent loginEvent = (LoginResultEvent) event;
        Logger2.info("HYLauncher", String.format("onLoginProxy result=%d code=%d msg=%s", loginEvent.result, loginEvent.code, loginEvent.msg));
        // 登录结果,结束
        loginRunning = false;

        // loginRunning is cleared first, so a replay of the parked intent can start a new login.
        Activity launchActivity = getLatestActivity();
        // With no activity the result is dropped, and both pendingLoginIntent and cachedIntent
        // stay as they are. Otherwise the device report is queued for both success and failure.
        if (launchActivity != null) {// 存在登陆的activity的情况下，才进行操作
            // The parked intent is taken out before the replay, so a new login can park another
            // one.
            if (pendingLoginIntent != null) {// 登陆过程中，缓存有其他的登陆请求，继续处理
                Intent savedIntent = pendingLoginIntent;
                pendingLoginIntent = null;
                // If the replay starts another login, routing waits for the next result and
                // cachedIntent is kept.
                if (loginIfNeeded(launchActivity, savedIntent)) {
                    return;
                }
            }

            // 上报用户设备信息
            TaskExecutor.getInstance().execute(new ReportDeviceInfoTask(this));

            try {
                // A null or non-numeric uin throws NumberFormatException, which skips setTargetId
                // without failing the handler.
                long uid = Long.parseLong(loginEvent.uin);
                LogUploadChecker.setTargetId(uid);
            } catch (NumberFormatException nfe) {
                //不抛异常
            }

            if (loginEvent.result == 0) {// 登录成功
                Logger2.info("HYLauncher", "needToShowSplashPage=%b", needShowSplash);
                // When a splash is pending, nothing is routed or finished here.
                if (!needShowSplash) {
                    // 处理intent
                    if (!processUriIntent(launchActivity, cachedIntent)) {
                        if (!MainFragmentActivity.isRunning) {
                            // 不需要登陆，启动 MainActivity
                            Logger2.info("HYLauncher", "start MainActivity");
                            MainFragmentActivity.start(launchActivity, false);
                        }
                    }
                    // Only the launcher activity is closed; any other activity found as latest
                    // stays open.
                    if (launchActivity instanceof LauncherActivity) {
                        launchActivity.finish();
                    }
                }
                // Cleared after every successful login, including when a splash suppressed
                // routing.
                cachedIntent = null;
            } else {// 登录失败
                // The failure is reported as a caught exception before the dialog is built.
                CrashReport.postCatchedException(new Exception("login fail:" + loginEvent.toString()));
                CustomizedDialog dialog = DialogFactory.createOneButtonDialog(launchActivity, "登录失败", loginEvent.msg,
                        "我知道了", new LoginFailDismissListener(this, launchActivity));
                // The dialog needs a support fragment manager, so it is shown only on a
                // FragmentActivity.
                if (launchActivity instanceof FragmentActivity) {
                    View titleView = dialog.titleView;
                    if (titleView != null) {
                        titleView.setOnClickListener(new DialogViewClickListener());
                    }
                    dialog.show(((FragmentActivity) launchActivity).getSupportFragmentManager(), "login_fail");
                }
            }
        }
    }

    /**
     * Static, so it holds only the launch intent and no manager state.
     */
    private static final class OnPreparedTask implements Runnable {
        Intent intent;

        OnPreparedTask(Intent intent) {
            this.intent = intent;
        }

        @Override
        public void run() {
            // Resolves the activity when it runs, since the launching one may be gone by then. If
            // none is found, the intent is dropped.
            Activity activity = LauncherManager.getInstance().getLatestActivity();
            Logger2.info("HYLauncher", "OnPreparedAction intent=%s latestActivity=%s", intent == null ? "" : intent.toString(), activity == null ? "" : activity.toString());
            if (activity != null) {
                LauncherManager.getInstance().processActivity(activity, intent);
            }
        }
    }

    /**
     * 延迟检查是否需要弹出登录页
     */
    private final class LoginActivityRunnable implements Runnable {
        @Override
        public void run() {
            // Runs 5000 ms after being posted by loginIfNeeded.
            Account account = (Account) ServiceRegistry.getInstance().get(
                    "account_service");

			Logger2.info(
					"HYLauncher",
					String.format(
							"LoginActivityRunnable isLoginRunning=%b isNeedLogin=%b",
							loginRunning, account.needsLogin()));
			// Cleared first, so loginIfNeeded stops forcing true and the next URI schedules a
			// fresh task.
			loginDelayTask = null;
			// Rechecked here because a login may have started or finished during the delay.
			if (!loginRunning && account.needsLogin()) {
                Activity activity = LauncherManager.getInstance().getLatestActivity();
                if (activity != null) {// 存在登陆的activity的情况下，才进行操作
                    activity.startActivity(new Intent(activity, HyLoginActivity.class));
                }
            }
        }
    }

    /**
     * Handles PageEvents whose category is "openpage". An unknown action under that category is
     * ignored, and any other category is only logged.
     */
    public NotificationObserver<PageEvent> uriEventListener = new NotificationObserver<PageEvent>() {
        @Override
        public void onNotify(PageEvent event) {
            Logger2.info("HYLauncher", "on uri handler event:%s/%s data=%s", event.category, event.action, event.extras.toString());
            if (StringUtils2.equalsNullSafe(event.category, "openpage")) {
                if (StringUtils2.equalsNullSafe(event.action, "mainpage")) {
                    String tab = event.extras.getString("tab", "");
                    // "od" matches in any case; a missing tab defaults to "", which gives false.
                    boolean showOdPage = tab.equalsIgnoreCase("od");
                    Activity activity = getLatestActivity();
                    Class activityClass = activity == null ? null : activity.getClass();
                    Logger2.info("HYLauncher", activityClass == null ? "no latest activity" : "latest activity:" + activityClass
                            .toString());
                    if (activity != null) {
                        MainFragmentActivity.start(activity, showOdPage);
                    } else {
                        Logger2.warn("HYLauncher", "open mainpage failed because of no activity can be used");
                    }
                } else if(StringUtils2.equalsNullSafe(event.action, "springfestival")) {
                    AppConfig.setCustomChannel("springfestival");
                    String uin = event.extras.getString("uin");
                    // Needs no activity, so the application context is used.
                    SpringFestivalReward.grantSpringReward(MainApplication.getInstance().getApplicationContext(), uin);
                } else if (StringUtils2.equalsNullSafe(event.action, "anchor")) {
                    long anchorId = 0;
                    try {
                        // A missing roomid becomes "0", and an unparsable one leaves anchorId at
                        // 0.
                        anchorId = Long.valueOf(event.extras.getString("roomid", "0"));
                    } catch (NumberFormatException e) {
                        Logger2.info("HYLauncher", e.toString());
                    }
                    // Re-entering the room already open only shows a toast.
                    if (anchorId == RoomContext.getInstance().getRoomId() && RoomContext.getInstance().isInRoom()) {
                        Toast.makeText(MainApplication.getInstance(), "您已在此房间", Toast.LENGTH_SHORT).show();
                    } else {
                        Activity activity = getLatestActivity();
                        Class activityClass = activity == null ? null : activity.getClass();
                        Logger2.info("HYLauncher", activityClass == null ? "no latest activity" : "latest activity:" + activityClass
                                .toString());
                        if (activity == null) {
                            Logger2.warn("HYLauncher", "open anchor room failed because of no activity can be used");
                            return;
                        }
                        // 从MainActivity点击进入，不需要刷到首页；
                        // 其他页面进入，需要把mainactivity刷到最前面。
                        boolean needMainPageRouter = event.extras.getBoolean("needMainPageRouter");
                        // getBoolean defaults to false, so the main page is pushed first only when
                        // the extra is set and the latest activity is not the main page.
                        if (activityClass != MainFragmentActivity.class && needMainPageRouter) {
                            Logger2.info("HYLauncher", "start MainActivity before enter room");
                            MainFragmentActivity.start(activity, false);
                        }
                        Logger2.info("HYLauncher", "start loading room by uri_handler");
                        new DataReporter.ActionBuilder()
                                .setAction("enter_room_entry")
                                .putString("entry_type",
                                        fromNotification ? "notification": "uri_handler")
                                .report();
                        // 清除标志位
                        fromNotification = false;
                        // All event extras are forwarded to LiveRoomActivity unchanged.
                        Intent intent = new Intent(activity, LiveRoomActivity.class);
                        intent.putExtras(event.extras);
                        activity.startActivity(intent);
                    }
                } else if (StringUtils2.equalsNullSafe(event.action, "discover")) {
                    Activity activity = getLatestActivity();
                    Class activityClass = activity == null ? null : activity.getClass();
                    Logger2.info("HYLauncher", activityClass == null ? "no latest activity" : "latest activity:" + activityClass
                            .toString());
                    if (activity != null) {
                        Intent intent = new Intent(activity, MainFragmentActivity.class);
                        // 1 is the tab index this code uses for discover.
                        intent.putExtra("tab_selection", 1);
                        activity.startActivity(intent);
                    } else {
                        Logger2.warn("HYLauncher", "open mainpage failed because of no activity can be used");
                    }
                } else if (StringUtils2.equalsNullSafe(event.action, "odroom")) {
                    Activity activity = getLatestActivity();
                    Class activityClass = activity == null ? null : activity.getClass();
                    Logger2.info("HYLauncher", activityClass == null ? "no latest activity" : "latest activity:" + activityClass
                            .toString());
                    if (activity != null) {
                        // A missing value reaches Long.valueOf as null, which throws
                        // NumberFormatException, so it is rejected like a malformed one.
                        String roomShowNo = event.extras.getString("roomShowNo");
                        long roomId;
                        try {
                            roomId = Long.valueOf(roomShowNo);
                        } catch (NumberFormatException e) {
                            Logger2.warn("HYLauncher", "open od room failed because of invalid roomShowNo:" + roomShowNo);
                            return;
                        }
                        // This room id only opens the main page with the od flag; no login is
                        // started.
                        if (roomId == 251) {
                            MainFragmentActivity.start(activity, true);
                        } else {
                            boolean needMainPageRouter = event.extras.getBoolean("needMainPageRouter");
                            if (needMainPageRouter && activityClass != MainFragmentActivity.class) {
                                MainFragmentActivity.start(activity, true);
                            }
                            // Other rooms may first push the main page with the od flag, then
                            // start LoginLauncher for the room id.
                            LoginLauncher.startLogin(activity, roomId);
                        }
                    } else {
                        Logger2.warn("HYLauncher", "open od room failed because of no activity can be used");
                    }
                }
            } else {
                Logger2.warn("HYLauncher", "big cmd:" + event.category + " is not support now");
            }

        }
    };

    private boolean processUriIntent(Activity activity, Intent intent) {
        // Returns true for any router URI, whether it was handled as an anchor here or passed to
        // UriRouter.
        if (UriRouter.isHuayangIntent(intent)) {
            Uri uri = intent.getData();
            Logger2.info("HYLauncher", "process uri=" + uri.toString());
            if (!handleAnchorUri(activity, uri)) {
                UriRouter.handleUri(uri);
            }
            return true;
        }

        return false;
    }

    /**
     * String entry point; unlike processUriIntent, it never uses handleAnchorUri.
     */
    public static void processUri(String uri) {
        Logger2.info("HYLauncher", "process uri :" + uri);
        if (UriRouter.isHuayangUri(uri)) {
            UriRouter.handleUri(uri);
        }
    }

    /**
     * For a URI with authority openpage, path /anchor and query
     * roomid=123&needMainPageRouter=false, the category is openpage, the action is anchor, the
     * bundle holds both values as strings, and no main page is pushed.
     */
    private boolean handleAnchorUri(Activity activity, Uri uri) {
        if (uri == null) {
            return false;
        }
        String category = uri.getAuthority();
        String path = uri.getPath();
        // Drops the leading slash of the path, so "/anchor" becomes "anchor"; an empty path gives
        // "".
        String action = path.isEmpty() ? "" : path.substring(1, path.length());
        if (StringUtils2.equalsNullSafe(category, "openpage") && StringUtils2.equalsNullSafe(action, "anchor")) {
            Bundle bundle = new Bundle();
            boolean needMainPageRouter = true; // 默认是true
            Set<String> strs = uri.getQueryParameterNames();
            for (String key : strs) {
                String value = uri.getQueryParameter(key);
                if (key.equals("needMainPageRouter")) {
                    // Boolean.valueOf is true only for "true" in any case, so "1" or an empty
                    // value turns routing off.
                    needMainPageRouter = Boolean.valueOf(value);
                } else if (key.equals("startsrc")) {
                    AppConfig.setCustomChannel(value);
                }
                // Every parameter goes into the bundle, the two handled above included.
                bundle.putString(key, value);
            }
            // The latest activity only decides whether to push the main page; the rooms are
            // started from the activity that was passed in.
            Activity latestActivity = getLatestActivity();
            Class activityClass = latestActivity == null ? null : latestActivity.getClass();
            Logger2.info("HYLauncher", activityClass == null ? "no latest activity" : "latest activity:" + activityClass
                    .toString());
            // 从MainActivity点击进入，不需要刷到首页；
            // 其他页面进入，需要把mainactivity刷到最前面。
            if (activityClass != MainFragmentActivity.class && needMainPageRouter) {
                Logger2.info("HYLauncher", "start MainActivity before enter room");
                MainFragmentActivity.start(activity, false);
            }
            Logger2.info("HYLauncher", "start loading room by launcher");
            new DataReporter.ActionBuilder()
                    .setAction("enter_room_entry")
                    .putString("entry_type",
                            fromNotification ? "notification" : "launcher")
                    .report();
            // 清除标志位
            fromNotification = false;

            // Unlike the event path, all extras here are strings taken from the query.
            Intent intent = new Intent(activity, LiveRoomActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else {
            return false;
        }

        return true;
    }

    /**
     * Set only on the splash path of processActivity. It makes onNotify skip routing after a
     * successful login.
     */
    private boolean needShowSplash;
}
