/*
 * Runs the startup splash screen: it shows a server-supplied splash image with a skip countdown
 * while a login finishes, then sends the user to a target page through LauncherManager. The first
 * onResume registers the page and splash observers, schedules a repeating hello task on the shared
 * NetClient, registers a connectivity receiver and passes the intent to LauncherManager on a
 * background executor. A SplashEvent wires up the views and starts the countdown, and only then
 * registers the login observer. The fields loggingIn, loginSuccess and clickState link the login
 * result to skip taps, image taps and the end of the countdown. An event that arrives while login
 * is pending is recorded, and the login result then acts on it; once login is done, the next tap
 * or the end of the countdown navigates at once.
 */
package com.tencent.hy.module.startup;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lo.Hc;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.huayang.R;
import com.tencent.hy.MainApplication;
import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.event.LoginResultEvent;
import com.tencent.hy.common.event.PageEvent;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.notification.NotificationObserver;
import com.tencent.hy.common.report.ReportSink;
import com.tencent.hy.common.router.UriRouter;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.widget.BaseActivity;
import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.kernel.net.HelloTask;
import com.tencent.hy.kernel.net.NetClient;
import com.tencent.hy.kernel.net.NetworkBroadcastReceiver;
import com.tencent.hy.module.splash.SplashEvent;
import com.tencent.hy.module.splash.SplashService;
import com.tencent.pb.ProtocolSplashScreen;
import com.tencent.pluginHelper.PluginPathHolder;

import java.util.concurrent.TimeUnit;

public class LauncherActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Built when the activity is constructed, so it posts to that thread's looper. It is used only
     * for the delayed splash polling, and onDestroy clears it.
     */
    private Handler handler = new Handler();

    private FrameLayout mainLayout;
    private TextView skipButton;
    private ImageView screenImage;
    private RelativeLayout contentLayout;
    private TextView loadingText;

    /**
     * Counts down in 1000 ms steps and updates the skip label each second. When it ends, it either
     * waits for login or navigates.
     */
    private final class SkipCountDownTimer extends CountDownTimer {


        SkipCountDownTimer(long millisInFuture) {
            super(millisInFuture, 1000);
        }

        @Override
        public final void onTick(long millisUntilFinished) {
            // Integer division truncates: with 4300 ms left the label shows 4.
            skipButton.setText("跳过 " + String.valueOf(millisUntilFinished / 1000) + "秒");
        }

        @Override
        public final void onFinish() {
            // If login is still pending, the loading view is shown and the state is recorded, so
            // loginListener sends the user to the main page when the result arrives. This
            // assignment replaces any tap that was recorded earlier.
            if (loggingIn) {
                showLoadingView();
                clickState = ScreenState.STATE_COUNT_DOWN_FINISHED;
            } else {
                // Login is already done, so the splash URI is ignored. A failed login closes the
                // activity, and a successful one always routes to the main page.
                if (!loginSuccess) {
                    finish();
                } else {
                    targetUri = "huayang://openpage/mainpage";
                    Logger2.verbose("LauncherActivity", "tick finished");
                    openTargetPage(targetUri);
                }

            }
        }
    }


    /**
     * Created only inside splashListener, so it is null until a SplashEvent with a screen arrives.
     * For that reason onDestroy checks it before cancelling.
     */
    private SkipCountDownTimer countDownTimer;
    private ProtocolSplashScreen.SplashScreen splashScreen = null;
    /**
     * Stays -1 until the splash event supplies count_down_second.
     */
    private int countDownSecond = -1;
    /**
     * True until loginListener receives its first LoginResultEvent. While true, taps and the end
     * of the countdown only show the loading view and record clickState, and they do not navigate.
     */
    private boolean loggingIn = true;

    private enum ScreenState {
        STATE_CLICK_IMAGE,
        STATE_CLICK_SKIP,
        STATE_COUNT_DOWN_FINISHED,
        STATE_NONE
    }

    /**
     * Records what happened while login was pending, so loginListener can act on it. STATE_NONE
     * makes the login result do nothing, which leaves navigation to a later tap or to the end of
     * the countdown.
     */
    private ScreenState clickState = ScreenState.STATE_NONE;
    private boolean loginSuccess = false;

    /**
     * Keeps the decoded splash bitmap so it can be recycled when a newer one replaces it, or in
     * onDestroy.
     */
    private Bitmap splashBitmap = null;
    /**
     * Makes the startup block in onResume run only once per activity instance, not every time the
     * activity comes back to the foreground.
     */
    private boolean firstLaunch = true;

    /**
     * 需要透明的状态窗口
     */
    private boolean needTransparent;


    /**
     * Reacts only when both category and target match exactly. TextUtils.equals also treats two
     * nulls as equal, but the fixed strings here rule that out.
     */
    private NotificationObserver<PageEvent> openPageListener = new NotificationObserver<PageEvent>() {
        @Override
        public final void onEvent(final PageEvent pageEvent) {
            if (TextUtils.equals(pageEvent.category, "openpage") && TextUtils.equals(pageEvent.target, "springfestival")) {
                //设置新的渠道
                AppConfig.setCustomChannel("springfestival");
            }
        }
    };

    /**
     * Splash views are looked up here and not in onCreate, so showLoadingView and the click
     * handlers depend on this event having arrived. The listener is registered only outside plugin
     * mode.
     */
    private NotificationObserver<SplashEvent> splashListener = new NotificationObserver<SplashEvent>() {
        @Override
        public final void onEvent(final SplashEvent splashEvent) {
            splashScreen = splashEvent.screen;
            long startMillis = System.currentTimeMillis();
            mainLayout = ((FrameLayout) findViewById(R.id.fl_main));
            skipButton = ((TextView) findViewById(R.id.btn_skip));
            screenImage = ((ImageView) findViewById(R.id.iv_screen));
            contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
            loadingText = ((TextView) findViewById(R.id.qt_loading_text));
            skipButton.setOnClickListener(LauncherActivity.this);
            screenImage.setOnClickListener(LauncherActivity.this);
            screenImage.setOnClickListener(LauncherActivity.this);
            mainLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);

            // With no screen in the event, the layout is still shown and the login observer still
            // registered, but no countdown starts and no image is set.
            if (splashScreen == null) {
                Logger2.warn("LauncherActivity", "some thing must be wrong here");
            } else {
                Logger2.info("LauncherActivity", "set active background");
                countDownSecond = splashScreen.count_down_second.get();
                Logger2.info("LauncherActivity", "count down second:" + countDownSecond);
                // For example, count_down_second 3 shows the skip button and starts a 3000 ms
                // timer. A value of 0 or less hides the button and uses a fixed 5000 ms timer, so
                // the countdown ends either way.
                if (countDownSecond > 0) {
                    skipButton.setVisibility(View.VISIBLE);
                    countDownTimer = new SkipCountDownTimer(countDownSecond * 1000);
                    countDownTimer.start();
                } else if (countDownSecond <= 0) {
                    skipButton.setVisibility(View.GONE);
                    countDownTimer = new SkipCountDownTimer(5L * 1000);
                    countDownTimer.start();
                }

                String cdnImageUrl = splashScreen.img_url.get();
                Logger2.info("LauncherActivity", "img url:" + cdnImageUrl);
                Bitmap bitmap = SplashService.decodeBitmap(cdnImageUrl);
                // Only a usable bitmap (non-null and not recycled) replaces the image. The old
                // bitmap is recycled only after the view already holds the new one, so the view
                // never shows a recycled bitmap.
                if (bitmap != null && !bitmap.isRecycled()) {
                    Logger2.info("LauncherActivity", "splash bitmap");
                    screenImage.setImageBitmap(bitmap);
                    if (splashBitmap != null && !splashBitmap.isRecycled()) {
                        splashBitmap.recycle();
                        splashBitmap = null;
                    }
                    splashBitmap = bitmap;
                } else {
                    Logger2.info("LauncherActivity", "default bitmap");
                    screenImage.setImageResource(R.drawable.startup_page);
                }
            }
            Logger2.info("LauncherActivity", "splash on create:" + (System.currentTimeMillis() - startMillis));
            //注册登录监听
            NotificationCenter.DefaultCenter.getInstance().register(LoginResultEvent.class, loginListener);
        }
    };

    /**
     * An image tap sets this to the splash screen's URI, or to the main page if that URI is empty.
     * Skip taps, the end of the countdown and the matching login branches overwrite it with the
     * main page.
     */
    private String targetUri;

    /**
     * Unregisters itself first, so only the first login result counts. A result of 0 means
     * success, and any other value means failure.
     */
    private NotificationObserver<LoginResultEvent> loginListener = new NotificationObserver<LoginResultEvent>() {
        @Override
        public final void onEvent(final LoginResultEvent loginResultEvent) {
            BuglyLog.i("LauncherActivity", String.format("onLoginProxy result=%d code=%d msg=%s", loginResultEvent.result, loginResultEvent.code, loginResultEvent.message));
            Logger2.verbose("LauncherActivity", String.format("onLoginProxy result=%d code=%d msg=%s", loginResultEvent.result, loginResultEvent.code, loginResultEvent.message));
            NotificationCenter.DefaultCenter.getInstance().unregister(LoginResultEvent.class, loginListener);
            loggingIn = false;
            if (loginResultEvent.result == 0) {
                loginSuccess = true;
            } else {
                loginSuccess = false;
            }

            // Acts on a choice recorded while login was pending. An image tap keeps the splash
            // URI, while a skip tap or the end of the countdown goes to the main page. STATE_NONE
            // matches no case and does nothing.
            switch (clickState) {
                case STATE_CLICK_IMAGE:
                    openTargetPage(targetUri);
                    break;
                case STATE_CLICK_SKIP:
                    targetUri = "huayang://openpage/mainpage";
                    openTargetPage(targetUri);
                    break;
                case STATE_COUNT_DOWN_FINISHED:
                    targetUri = "huayang://openpage/mainpage";
                    openTargetPage(targetUri);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        fullScreenFlag = true;
        super.onCreate(savedInstanceState);
        Hc.initialize(this);

        // requestWindowFeature must be called before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_launcher);
        String path = null;
        needTransparent = false;
        // The extras are read inside try, so any failure leaves needTransparent false and path
        // null.
        try {
            needTransparent = getIntent().getBooleanExtra("isNeedTransparent", false);
            path = getIntent().getStringExtra("sixgod_pluginFile_path");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (MainApplication.getInstance().isPluginApp) {
            boolean equals = TextUtils.equals("pluginUnionOd", "fat");
            // In plugin mode, the plugin file path is remembered for later use, but only when the
            // intent supplies one.
            if (!TextUtils.isEmpty(path)) {
                PluginPathHolder.getInstance().lastPath = path;
            }


            if (equals) {
                if (needTransparent) {
                    // 设置整个界面透明
                    this.findViewById(android.R.id.content).setVisibility(View.GONE);
                } else {
                    this.findViewById(R.id.fl_main).setBackground(getResources().getDrawable(R.drawable.startup_page));
                }
            }
        }

    }


    @Override
    protected void onResume() {
        super.onResume();

        // This guard keeps the observer, receiver and scheduling work below from running again
        // when the activity resumes a second time.
        if (firstLaunch) {
            firstLaunch = false;
            BuglyLog.i("LauncherActivity", "onCreate");
            long startMillis = System.currentTimeMillis();
            Logger2.info("perflog", "进入花样LauncherActivity oncreate time = " + startMillis);

            final Intent intent = getIntent();

            if (intent != null) {
                Logger2.info("LauncherActivity", intent.toString());
                Logger2.info("LauncherActivity", "uri=%s", intent.getDataString());
            }

            String uri = null;
            try {
                uri = getIntent().getStringExtra("Uristring");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A non-empty "Uristring" extra replaces the intent's data URI, and LauncherManager
            // receives that intent below.
            if (uri != null && !uri.equals("")) {
                intent.setData(Uri.parse(uri));
            }

            Logger2.info("LauncherActivity", "onCreate");
            setVisible(false);

            // When relaunched from recent tasks, the activity's intent is set to null. The local
            // intent captured above is still the one passed to processActivity below.
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
                Logger2.info("LauncherActivity", "launched from history");
                setIntent(null);
            }

            // The report service is found by key, and the launch is reported only if that service
            // is registered.
            ReportSink beaconReport = (ReportSink) (ServiceRegistry.getInstance().get("beacon_report"));
            if (beaconReport != null) {
                //Beacon 上报 Activity 启动
                beaconReport.reportActivity(this, AppConfig.getChannel());
            }

            NotificationCenter.DefaultCenter.getInstance().register(PageEvent.class, openPageListener);
            // Splash events are observed only outside plugin mode, and onDestroy uses the same
            // condition when it unregisters.
            if (!MainApplication.getInstance().isPluginApp)
                NotificationCenter.DefaultCenter.getInstance().register(SplashEvent.class, splashListener);

            final Context finalApplicationContext = getApplicationContext();
            if (finalApplicationContext != null) {
                // 启动定时任务并监听网络变化
                MainApplication application = MainApplication.getInstance();
                // The NetClient is created lazily and kept on the application, so every launch
                // shares it. Any earlier future is cancelled first without interrupting a running
                // task, so repeated launches do not stack hello tasks. The new schedule runs
                // immediately (delay 0) and then once every period in the client's time unit.
                if (application.netClient == null) {
                    application.netClient = new NetClient(TimeUnit.MINUTES);
                }
                NetClient netClient = application.netClient;
                HelloTask helloTask = new HelloTask(netClient);
                if (netClient.future != null) {
                    netClient.future.cancel(false);
                }
                netClient.future = netClient.executor.scheduleAtFixedRate(helloTask, 0L, netClient.period, netClient.timeUnit);
                MainApplication app = MainApplication.getInstance();
                // The receiver is created once and kept on the application, then registered with
                // the application, so it is not tied to this activity's lifetime.
                if (app.networkReceiver == null) {
                    app.networkReceiver = new NetworkBroadcastReceiver();
                }
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                app.registerReceiver(app.networkReceiver, filter);
            }

            // Splash polling starts 100 ms later on the handler. If the activity is destroyed
            // first, removeCallbacksAndMessages in onDestroy drops the pending post.
            if (!MainApplication.getInstance().isPluginApp)
                handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        Logger2.info("LauncherActivity", "start polling service");
                        SplashService.scheduleSplashPolling(finalApplicationContext);
                    }
                }, 100);

            Logger2.info("LauncherActivity", "launcher oncreate time:" + (System.currentTimeMillis() - startMillis));
            // processActivity runs on TaskExecutor instead of the main thread, and it receives the
            // intent captured when this block started.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public final void run() {
                    LauncherManager.getInstance().processActivity(LauncherActivity.this, intent);
                }
            });
        }
    }


    @Override
    protected void onNewIntent(final Intent intent) {
        BuglyLog.i("LauncherActivity", "onNewIntent");
        super.onNewIntent(intent);
        Logger2.info("LauncherActivity", "onNewIntent");
        // A new intent skips the firstLaunch setup and goes straight to LauncherManager on the
        // calling thread.
        LauncherManager.getInstance().processActivity(this, intent);
    }

    @Override
    protected void onDestroy() {

        BuglyLog.i("LauncherActivity", "onDestroy");
        // Cleanup cancels the timer, recycles the bitmap, removes the observers and pending posts.
        // It unregisters the login observer again in case no result ever arrived.
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
        super.onDestroy();
        Logger2.info("LauncherActivity", "onDestroy");
        if (countDownTimer != null) countDownTimer.cancel();

        if (splashBitmap != null && !splashBitmap.isRecycled()) {
            splashBitmap.recycle();
            splashBitmap = null;
        }
        NotificationCenter.DefaultCenter.getInstance().unregister(LoginResultEvent.class, loginListener);
        if (!MainApplication.getInstance().isPluginApp)
            NotificationCenter.DefaultCenter.getInstance().unregister(SplashEvent.class, splashListener);
        NotificationCenter.DefaultCenter.getInstance().unregister(PageEvent.class, openPageListener);
        handler.removeCallbacksAndMessages(null);
        if (MainApplication.getInstance().isPluginApp) {

            // Only a transparent launch in plugin mode sends this broadcast. Its action name is
            // built from the package name, and it carries a key_state extra.
            if (needTransparent) {
                Intent intent = new Intent("com.tencent.mobileqq.huayang.launcher" + getPackageName());
                intent.putExtra("key_state", 9);
                sendBroadcast(intent);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /**
         * 屏蔽返回键
         */
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the back key keeps the user on this screen until the flow navigates or
            // finishes.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are dispatched by the view's String tag, not its id. A view with no String tag
        // maps to "", which matches no case.
        String tag = "";
        if (view.getTag() instanceof String) {
            tag = (String) view.getTag();
        }
        switch (tag) {
            case "btn_skip":
                Logger2.info("LauncherActivity", "click skip");
                // A skip tap while login is pending only records the choice. The loading view
                // replaces the splash until the login result arrives.
                if (loggingIn) {
                    Logger2.info("LauncherActivity", "still running login,show loading");
                    clickState = ScreenState.STATE_CLICK_SKIP;
                    showLoadingView();
                } else {
                    Logger2.info("LauncherActivity", "login success,jump to mainpage");
                    targetUri = "huayang://openpage/mainpage";
                    countDownTimer.cancel();
                    openTargetPage(targetUri);
                }
                break;
            case "iv_screen":
                // Image taps are ignored when there is no splash screen. A null or empty splash
                // URI falls back to the main page.
                if (splashScreen != null) {
                    targetUri = splashScreen.uri.get();
                    if (targetUri == null || targetUri.equals("")) {
                        targetUri = "huayang://openpage/mainpage";
                    }
                    if (loggingIn) {
                        clickState = ScreenState.STATE_CLICK_IMAGE;
                        showLoadingView();
                    } else {
                        countDownTimer.cancel();
                        openTargetPage(targetUri);
                    }
                }
        }
    }

    /**
     * 显示正在登陆的 界面
     */
    private void showLoadingView() {
        // The views are assigned only in splashListener, so this method is valid only after a
        // SplashEvent has arrived.
        screenImage.setVisibility(View.GONE);
        skipButton.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        loadingText.setText(getString(R.string.entering));
    }

    /**
     * 跳转到
     */
    private void openTargetPage(String targetUri) {

        // Unregistering here means a login result that arrives later cannot trigger a second
        // navigation.
        NotificationCenter.DefaultCenter.getInstance().unregister(LoginResultEvent.class, loginListener);
        // On a failed login nothing is opened here, and the activity is finished.
        if (!loginSuccess) {
            Logger2.info("LauncherActivity", "not in login state finish");
            finish();
        } else {
            Logger2.info("LauncherActivity", "jump to the other page:" + targetUri);
            //解析uri出错，默认选取主页
            String uri = targetUri;
            // Any URI that UriRouter does not accept as a huayang URI is replaced with the main
            // page before it is handed to LauncherManager.
            if (!UriRouter.isHuayangUri(uri)) {
                uri = "huayang://openpage/mainpage";
            }
            LauncherManager.getInstance().processUri(uri);
        }

    }
}
