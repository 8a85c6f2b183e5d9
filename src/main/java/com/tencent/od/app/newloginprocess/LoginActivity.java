/*
 * Runs the app's login entry screen. It reads launch parameters from the start intent or from
 * saved state, mirrors them into BootStats and the crash reporter, registers login callbacks once
 * per process, and shows a LoginFragment while a background task copies a bundled asset directory.
 * The fragment reports back through onLoginSucceeded or onLoginFailed. A successful login sends a
 * common device report and sets one of two flags; the asset copy sets the other.
 * navigateAfterLogin leaves only when both flags are set, going to a caller-named activity, the
 * room-entering screen or the hall. When the app is hosted by another app, the window is made
 * invisible, and a different incoming account clears the current session.
 */
package com.tencent.od.app.newloginprocess;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.jungle.love.proto.nano.DataReport;
import com.tencent.od.ODApplication;
import com.tencent.od.ODChannel;
import com.tencent.od.app.UserUtils;
import com.tencent.od.app.dialog.ToastHelper;
import com.tencent.od.app.fragment.room.BootStats;
import com.tencent.od.app.fragment.room.RoomManager;
import com.tencent.od.app.fragment.badge.Badges;
import com.tencent.od.app.firstchargegift.FirstChargeGiftManager;
import com.tencent.od.app.gift2.PayActivity;
import com.tencent.od.app.newloginprocess.kernel.login.ServerEnvironment;
import com.tencent.od.assets.AssetExtractor;
import com.tencent.od.base.c.DeviceInfo;
import com.tencent.od.base.c.EnvironmentConfig;
import com.tencent.od.base.c.IntentUtils;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.commonview.TitleBarActivity;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.common.threadpool.StackTraceLogger;
import com.tencent.od.core.ODCore;
import com.tencent.od.core.impl.LoginSession;
import com.tencent.od.core.impl.SessionRefresher;
import com.tencent.od.core.report.ErrorReporter;
import com.tencent.od.core.report.ReportManager;
import com.tencent.od.debug.AntiSkinEngine;
import com.tencent.od.debug.LoginInfoProvider;
import com.tencent.od.kernel.KernelFacade;
import com.tencent.od.kernel.report.DataMonitor;
import com.tencent.od.kernel.report.DataReporter;
import com.tencent.od.kernel.report.ReportParams;
import com.tencent.resources.BuildConfig;
import com.tencent.resources.ResourceIds;

import java.io.IOException;

/**
 * Login host screen that receives LoginFragment's result callbacks and decides where the user goes
 * after a successful login.
 */
public class LoginActivity
        extends TitleBarActivity
        implements LoginFragment.LoginListener {

    /**
     * Static, so every instance shares it, and each onCreate that gets past the early-forward
     * branch overwrites it. A value of true means the host asked for a visible start: the
     * invisible-window setup and the failure toast-and-finish are skipped.
     */
    public static boolean pluginStartMode;
    private long roomId;
    private String roomName;
    private int vasType;
    private String vasName;
    private long hostId;
    private int fromId;
    private String sourceVersion;
    private int sourceChannelId;
    private long proxyVersion;
    private LinearLayout container;
    /**
     * Set by onLoginSucceeded. Together with copyFinished it gates navigateAfterLogin, so either
     * event may arrive first.
     */
    private boolean dataReportStarted = false;
    private long dataReportStartTime = 0L;
    /**
     * Set by the asset copy task's onPostExecute. The first of the two events only records its
     * flag, and the second one performs the navigation.
     */
    private boolean copyFinished = false;
    private long copyFinishTime = 0L;
    /**
     * Static guard so the login-session callbacks below are queued only once per process, even
     * when the activity is created again.
     */
    public static boolean giftInitialized = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A non-empty activity stack means the app is already running, so this launch is forwarded
        // to the requested activity without showing the login UI.
        if (com.tencent.od.common.ODCore.getInstance().activityStack.size() > 0) {
            ODLog.logDebug("LoginActivity", "再次进入已经在运行的交友");

            // super.onCreate is still required before finish(), or the platform rejects the
            // activity. overridePendingTransition(0, 0) suppresses the close animation.
            super.onCreate(savedInstanceState);
            launchLoginSuccessActivity();
            finish();
            overridePendingTransition(0, 0);
        } else {

            {
                ODLog.logEnterRoomTime("LoginActivity onCreate");
                Intent intent = getIntent();
                // Stays true unless the standalone branch below tries to load login extras and
                // fails. A false value makes the fragment open with an error message.
                boolean loginExtrasLoaded = true;
                // Login extras are loaded only in a standalone build, when the core is not
                // connected and the intent carries no authid.
                if ((!BuildConfig.pluginMode) && (!BuildConfig.embeddedMode) && (ODCore.isNotConnected()) && (IntentUtils.getStringExtra(intent, "authid") == null)) {
                    LoginInfoProvider loginInfoProvider = new LoginInfoProvider();
                    loginExtrasLoaded = LoginInfoProvider.loadLoginExtras(intent);
                    if (loginExtrasLoaded) {
                        ODLog.logDebug("LoginInfoProvider", "脱壳登录信息载入成功!");
                    } else {
                        ODLog.logFatal("LoginInfoProvider", "脱壳登录信息载入失败!");
                    }
                }
                // Runs before super.onCreate and before the core extras are replaced, so a stale
                // session is cleared before the new account is applied.
                if ((BuildConfig.embeddedMode) || (BuildConfig.pluginMode)) {
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        String authId = extras.getString("authid");
                        String accountName = ODCore.getAuthId();
                        // The comparison ignores case, and a null on either side skips the reset.
                        // For example, a current account of "Abc" and an incoming "abc" keep the
                        // session, while "abc" and "xyz" clear it.
                        if ((accountName != null) && (authId != null) && (!accountName.equalsIgnoreCase(authId))) {
                            ODCore.clearSession();
                            if (!ODCore.isNotConnected()) {
                                ODCore.logout();
                            }
                        }
                    }
                }

                super.onCreate(savedInstanceState);

                PackageManager packageManager = getPackageManager();
                // The class-name check detects one particular plugin-host package manager and
                // applies AntiSkinEngine only in that case.
                if (packageManager.getClass().getName().equals("com.sixgod.pluginsdk.apkmanager.SixGodPackageManager")) {
                    AntiSkinEngine.apply(getApplicationContext());
                }
                Intent startIntent = getIntent();
                Bundle extras = startIntent.getExtras();
                // On first launch the launch extras stand in for saved state, so the field reads
                // below take their values from the intent. After a restore they come from the keys
                // written by onSaveInstanceState.
                if (savedInstanceState == null) {
                    savedInstanceState = extras != null ? extras : new Bundle();
                }
                // The caller's account (authid, authkey, authtype, appid) is what the login uses.
                ODCore.putExtras(savedInstanceState);
                String appName = getString(ResourceIds.Str.app_name);
                this.roomId = savedInstanceState.getLong("roomid", 0L);
                this.roomName = savedInstanceState.getString("roomname");
                this.vasType = savedInstanceState.getInt("vastype", 0);
                this.vasName = savedInstanceState.getString("vasname");
                // A missing or empty vasname falls back to the app name. That value then becomes
                // BootStats.bootTag and the standalone title.
                if (TextUtils.isEmpty(this.vasName)) {
                    this.vasName = appName;
                }
                this.hostId = savedInstanceState.getLong("hostid", 0L);
                this.fromId = savedInstanceState.getInt("fromid", 0);
                this.sourceVersion = savedInstanceState.getString("sourceVersion", "未知");
                this.sourceChannelId = savedInstanceState.getInt("sourceChannelId", 0);
                this.proxyVersion = savedInstanceState.getLong("proxy_version", 0L);
                // The host passes 1 for a visible start. Any other value, or a missing key, means
                // an invisible start.
                this.pluginStartMode = (savedInstanceState.getInt("PluginStartMode", 0) == 1);
                Display display = getWindowManager().getDefaultDisplay();
                // Screen size and launch parameters are copied into static BootStats fields.
                // onLoginSucceeded later reads them back from there when it builds the report.
                BootStats.unusedCounter = display.getWidth();
                BootStats.unusedIndex = display.getHeight();
                BootStats.unusedStamp = this.hostId;
                BootStats.unusedInt = this.fromId;
                BootStats.lastNote = this.sourceVersion;
                BootStats.sessionCount = this.sourceChannelId;
                BootStats.unusedLong = this.proxyVersion;
                BootStats.bootTag = this.vasName;
                // The boot is recorded only after every BootStats field above is filled in.
                BootStats.recordBoot();
                KernelFacade.reportSimple("enterod", 0, "", "");
                CrashReport.setUserId(String.valueOf(this.hostId));
                CrashReport.putUserData(ODApplication.getInstance().getApplicationContext(), "sourceVersion", this.sourceVersion);
                // The crash reporter always gets the user id and source version. Crash reporting
                // itself is started only in release builds.
                if (UserUtils.isReleaseBuild()) {
                    CrashReport.startCrashReport();
                }
                ODLog.init(this.hostId);
                DataMonitor.getInstance().registerListeners();
                if (giftInitialized != true) {
                    Context context = getApplicationContext();
                    LoginSession loginSession = ODServices.getPlugin(LoginSession.class);
                    FirstChargeGiftManager giftManager = FirstChargeGiftManager.getInstance();
                    Context appContext = ODApplication.getInstance();
                    // The ready flag makes this setup run at most once. The first-show preference
                    // defaults to true when it has never been written, and the manager is
                    // registered for PayActivity's exit event with priority 1.
                    if (!giftManager.ready) {
                        giftManager.context = appContext.getApplicationContext();
                        giftManager.active = appContext.getSharedPreferences("firstPayGift.pref", Context.MODE_PRIVATE).getBoolean("isFirstShowFirstPayGiftDialog", true);
                        ODServices.registerEventWithPriority(PayActivity.exitAction, 1, giftManager);
                        giftManager.ready = true;
                    }
                    // These four callbacks are queued onto the LoginSession plugin in this order,
                    // and only when giftInitialized is still false.
                    loginSession.enqueueCallback(FirstChargeGiftManager.getInstance());
                    loginSession.enqueueCallback(new Badges());
                    loginSession.enqueueCallback(ReportManager.getInstance());
                    loginSession.enqueueCallback(new SessionRefresher(loginSession));
                    giftInitialized = true;
                }
                // Auto-login is turned off, so the login that follows is the one the fragment
                // starts.
                ODCore.setAutoLogin(false);


                RoomManager.clearExiting();

                // When hosted by another app, keep this activity invisible and untouchable
                if (((BuildConfig.embeddedMode) || (BuildConfig.pluginMode)) && (!this.pluginStartMode)) {
                    Window window = getWindow();
                    WindowManager.LayoutParams attrs = window.getAttributes();
                    // A fully transparent 1x1 window that is not touch-modal lets touches outside
                    // it reach the host's windows behind it. FLAG_KEEP_SCREEN_ON keeps the display
                    // awake while this screen exists.
                    attrs.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    attrs.alpha = 0.0F;
                    attrs.width = 1;
                    attrs.height = 1;
                    window.setAttributes(attrs);
                    findViewById(android.R.id.content).setVisibility(View.GONE);
                }
                setContentView(ResourceIds.Layout.activity_login);


                setTitleLayoutVisibility(View.VISIBLE);
                String title = "";
                // In hosted modes the title stays empty. Standalone builds show bootTag, which is
                // the vasName resolved above.
                if ((!BuildConfig.embeddedMode) && (!BuildConfig.pluginMode)) {
                    title = BootStats.bootTag;
                }
                setTitleTop(title);
                setTitleTopWhite();
                setTitleTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
                showTitleTop();
                // The getColor overload that takes a Theme exists from API 23 on, so older devices
                // use the one-argument form.
                if (Build.VERSION.SDK_INT >= 23) {
                    setTitleBarBackground(getResources().getColor(ResourceIds.Color.od_common_bg_color, null));
                } else {
                    setTitleBarBackground(getResources().getColor(ResourceIds.Color.od_common_bg_color));
                }
                setRightButtonVisibility(View.GONE);
                setTitleBottomVisibility(View.GONE);

                FragmentManager fragmentManager = getFragmentManager();
                // After a recreation the FragmentManager restores the existing fragment, and this
                // tag check keeps a second one from being added.
                if (fragmentManager.findFragmentByTag("LoginFragment") == null) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // When login extras failed to load, the fragment is created with a message
                    // about the missing login ticket.
                    LoginFragment loginFragment = loginExtrasLoaded ? LoginFragment.newInstance(null) : LoginFragment.newInstance("无登录票据!");
                    transaction.add(ResourceIds.Id.container, loginFragment, "LoginFragment");
                    transaction.commitAllowingStateLoss();
                }
                // The copy starts on every login-screen creation. Its completion is one half of
                // the navigateAfterLogin gate.
                new CopyAssetsFilesTask().execute(new String[]{"fanvas"});
                this.container = ((LinearLayout) findViewById(ResourceIds.Id.container));
                this.container.setVisibility(View.VISIBLE);
            }
            resetTitleBar();
        }
    }

    @Override
    protected void onStart() {
        // The open-room result is sent to ODChannel before super.onStart runs.
        ODChannel.sendOpenRoomResult();
        super.onStart();
        ServerEnvironment environment = EnvironmentConfig.getServerEnvironment();
        // Any server environment other than PUBLIC is announced in a centered toast, so test
        // environments are visible.
        if (environment != ServerEnvironment.PUBLIC) {
            ToastHelper.createWithText(this, "Server环境:" + environment.getDescription()).showCenter();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes back all ten keys that onCreate reads, so a restored activity gets the same
        // parameters as the original launch.
        super.onSaveInstanceState(outState);
        outState.putLong("roomid", this.roomId);
        outState.putString("roomname", this.roomName);
        outState.putInt("vastype", this.vasType);
        outState.putLong("hostid", this.hostId);
        outState.putInt("fromid", this.fromId);
        outState.putString("sourceVersion", this.sourceVersion);
        outState.putInt("sourceChannelId", this.sourceChannelId);
        outState.putLong("proxy_version", this.proxyVersion);
        outState.putString("vasname", this.vasName);
        outState.putInt("PluginStartMode", this.pluginStartMode ? 1 : 0);
    }

    @Override
    public final void onLoginSucceeded() {
        // The start time is taken before the report is built. Later it is compared with the copy
        // finish time.
        this.dataReportStarted = true;
        this.dataReportStartTime = System.currentTimeMillis();
        DataReporter.reportDeviceInfo();

        try {
            ReportParams reportParams = new ReportParams();
            reportParams.fromId = BootStats.unusedInt;
            // The proxy version is a long parsed as an int. A value above Integer.MAX_VALUE
            // throws, and the catch below then skips the whole report.
            reportParams.shellVersion = Integer.parseInt("" + BootStats.unusedLong);
            reportParams.sourceVersion = BootStats.lastNote;
            reportParams.screenWidth = BootStats.unusedCounter;
            reportParams.screenHeight = BootStats.unusedIndex;
            reportParams.bootCycle = BootStats.bootCycle;
            reportParams.bootDayCycle = BootStats.bootDayCycle;
            reportParams.channelId = BootStats.sessionCount;

            DataReporter dataReporter = ODServices.getPlugin(DataReporter.class);
            // The common report is sent only when the core reports itself ready. Otherwise only
            // the device-info report above goes out.
            if (ODCore.isReady()) {
                String sysVersion = Build.VERSION.RELEASE;
                String model = Build.MODEL;
                StringBuilder deviceParam = new StringBuilder();
                deviceParam.append("cpu name:");
                deviceParam.append(DeviceInfo.getCpuName());
                deviceParam.append(" cpu freq: ");
                deviceParam.append(DeviceInfo.getCpuCurFreq());
                deviceParam.append(" Memory Size: ");
                deviceParam.append(DeviceInfo.getTotalStorageSize());
                WifiInfo wifiInfo = ((WifiManager) com.tencent.od.common.ODCore.getInstance().context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
                String macAddress = "";
                if (wifiInfo != null) {
                    macAddress = wifiInfo.getMacAddress();
                }
                // getMacAddress may return null, so the uuid falls back to an empty string. It
                // also stays empty when there is no Wi-Fi info at all.
                if (macAddress == null) {
                    macAddress = "";
                }
                StringBuilder screenInfo = new StringBuilder();
                screenInfo.append("ScreenWidth:");
                screenInfo.append(reportParams.screenWidth);
                screenInfo.append("ScreenHeight:");
                screenInfo.append(reportParams.screenHeight);
                DataReport report = new DataReport();
                report.action = "commonreport";
                report.qiqiVersion = reportParams.sourceVersion;
                report.shellVersion = String.valueOf(reportParams.shellVersion);
                report.sysVersion = sysVersion;
                report.model = model;
                report.deviceParam = deviceParam.toString();
                report.uuid = macAddress;
                report.screen = screenInfo.toString();
                report.fromId = String.valueOf(reportParams.fromId);
                report.cycle = reportParams.bootCycle;
                report.dayCycle = reportParams.bootDayCycle;
                report.channelId = String.valueOf(reportParams.channelId);
                Log.i("kernel|ODDataReportMgr", "上报公共数据,Action =  commonreport qiqiVersion = " + reportParams.sourceVersion + " shellVersion = " + reportParams.shellVersion + " sysVersion = " + sysVersion + " macVersion = " + model + " macParam = " + deviceParam.toString() + " uuid = " + macAddress + " screen = " + screenInfo.toString() + " fromid = " + String.valueOf(reportParams.fromId) + " cycle = " + String.valueOf(reportParams.bootCycle) + " dayCycle = " + String.valueOf(reportParams.bootDayCycle) + " channelId = " + String.valueOf(reportParams.channelId));
                dataReporter.reportProto(report);

                StackTraceLogger.logCurrentStack();
            }
        } catch (Exception e) {
            // Reporting failures are sent to ErrorReporter and never block login. Navigation below
            // runs either way.
            ErrorReporter.report(e);
        }
        navigateAfterLogin();
    }

    @Override
    public final void onLoginFailed(String reason) {
        // In hosted mode with an invisible start, the user gets a toast with the reason and the
        // screen closes. The failure handler still runs afterwards.
        if (((BuildConfig.pluginMode) || (BuildConfig.embeddedMode)) && (!this.pluginStartMode)) {
            Toast.makeText(this, "登录失败：" + reason, Toast.LENGTH_SHORT).show();
            finish();
        }
        LoginFailureHandler.handle(this);
    }


    /**
     * Leaves the login screen once both the login report and the asset copy are done.
     */
    private void navigateAfterLogin() {
        if ((this.dataReportStarted) && (this.copyFinished)) {
            // The time is reported only when the copy ended after the report started. For example,
            // a start at 1000 ms and a copy finish at 1350 ms give 350. A copy that finished first
            // reports 0.
            if (this.copyFinishTime > this.dataReportStartTime) {
                long costTime = this.copyFinishTime - this.dataReportStartTime;
                KernelFacade.reportChecked("FanvasCopyCostTime", 0L, (int) costTime, 0, null, null);
            } else {
                KernelFacade.reportChecked("FanvasCopyCostTime", 0L, 0, 0, null, null);
            }
            final String uid = ODCore.getUidString();

            // A caller-named target activity takes priority over both the room-entering screen and
            // the hall.
            if (launchLoginSuccessActivity()) {
                finish();
            } else {
                // Only hosted builds with a non-zero room id go straight to EnteringRoomActivity.
                boolean enterRoomDirectly = ((BuildConfig.embeddedMode) || (BuildConfig.pluginMode)) && (this.roomId != 0L);
                if (enterRoomDirectly) {
                    Intent intent = new Intent(this, EnteringRoomActivity.class);
                    intent.putExtra("ARG_ROOM_ID", this.roomId);
                    startActivity(intent);
                    finish();
                } else {
                    // A missing room id falls back to 251 before the hall is opened.
                    if (this.roomId == 0L) {
                        this.roomId = 251L;
                    }
                    final String fromIdValue = String.valueOf(fromId);
                    final long roomIdValue = roomId;
                    // The values are copied into final locals for the Runnable. The hall launch is
                    // posted to the main looper, so finish() below runs first and the hall starts
                    // on a later message.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            Intent intent = new Intent(LoginActivity.this, HallActivity.class);
                            intent.putExtra("ARG_USER_ID", uid);
                            intent.putExtra("ARG_FROM_ID", fromIdValue);
                            intent.putExtra("ARG_ROOM_ID", roomIdValue);
                            startActivity(intent);
                            onActivityLaunched();
                        }
                    });
                    // This activity finishes immediately, without waiting for the posted hall
                    // launch.
                    finish();
                }
            }
        }
    }

    /**
     * The hall is on its way, so the hy half's loader screen may close.
     */
    private void onActivityLaunched() {
        ODChannel.sendLoadComplete();
    }

    /**
     * Returns true only when the extras name an activity class and startActivity succeeds. A
     * missing name, or any exception while launching, gives false, and the caller then falls back
     * to its own navigation.
     */
    private boolean launchLoginSuccessActivity() {
        boolean result = false;
        Intent launchIntent = getIntent();
        Bundle extras = launchIntent.getExtras();
        String className = extras != null ? extras.getString("login_succ_launch_activity") : null;
        if (className != null) {
            Bundle activityExtras = extras.getBundle("login_succ_launch_activity_bundle");
            try {
                Intent activityIntent = new Intent();
                activityIntent.setClassName(this, className);
                activityIntent.putExtras(activityExtras);
                startActivity(activityIntent);
                // Hosted modes switch without a transition animation.
                if ((BuildConfig.pluginMode) || (BuildConfig.embeddedMode)) {
                    overridePendingTransition(0, 0);
                }
                result = true;
            } catch (Exception e) {

                ODLog.logError("LoginActivity", "try to launch activity " + className + " failed");
            }
        }
        return result;
    }

    /**
     * Copies the asset directories named in execute() on a background thread. On the main thread
     * it then marks the copy as finished and tries to navigate.
     */
    private final class CopyAssetsFilesTask
            extends AsyncTask {
        private CopyAssetsFilesTask() {
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return copyAssets((String[]) params);
        }

        @Override
        protected final void onPostExecute(Object result) {

            // The flag and the time are set even when the copy failed or was skipped, so a copy
            // error never blocks login navigation.
            LoginActivity.this.copyFinished = true;
            LoginActivity.this.copyFinishTime = System.currentTimeMillis();
            navigateAfterLogin();
        }

        /**
         * A version marker in SharedPreferences prevents copying again on later launches. A
         * matching marker returns at once, skipping every remaining directory.
         */
        private Void copyAssets(String... dirs) {
            for (String dir : dirs) {
                try {
                    SharedPreferences prefs = LoginActivity.this.getApplicationContext().getSharedPreferences("ODAPP_FANVAS_VERSION", Context.MODE_PRIVATE);
                    String copiedVersion = prefs.getString("ODAPP_VERSION", null);
                    // Assets of this version were already copied
                    if (copiedVersion != null && copiedVersion.equals("2.14.1.2080")) {
                        // With the marker already set, the copy finishes immediately, and
                        // copyFinishTime will usually come before the report start, which gives a
                        // reported cost of 0.
                        return null;
                    }
                    AssetExtractor.copyAssetDir(LoginActivity.this, dir);
                    // The marker is written only after copyAssetDir returns without an
                    // IOException, so a failed copy is tried again on the next launch.
                    prefs.edit().putString("ODAPP_VERSION", "2.14.1.2080").apply();
                } catch (IOException e) {
                    // The IOException is wrapped and reported. The loop then continues with the
                    // next directory.
                    ErrorReporter.report(new Exception("CopyAssetsFilesTask失败", e));
                }
            }
            return null;
        }
    }
}
