/*
 * Shows a placeholder screen while an activity from the "com.tencent.od" package opens. launch
 * puts the target class, the target name and the arguments into extras, which onCreate reads back
 * to choose a background. onCreate then posts a start of the target by class name in this app; if
 * that throws, it tries with the od package, and if that also fails it waits for plugin-load
 * broadcasts to retry. The placeholder closes on a LoadCompleteEvent with resultCode 1, on a
 * successful retry, on the back button, or in onStop outside plugin mode. onDestroy undoes the
 * registrations.
 */
package com.tencent.hy.module.startup;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.huayang.R;
import com.tencent.hy.MainApplication;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.notification.NotificationListener;
import com.tencent.hy.common.report.ReportBuilder;
import com.tencent.hy.common.utils.Logger2;

/**
 * 用于交友页面打开占位显示的页面
 *
 */
public class ODLoaderActivity extends Activity {

    private static final String TAG = ODLoaderActivity.class.getSimpleName();
    private String launchActivityName;
    private String targetClassName;
    private Bundle activityArgs;
    /**
     * Set only when pluginLoadReceiver is registered. onDestroy unregisters it only in that case,
     * because unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private boolean receiverRegistered;
    private boolean visible = true;
    private Handler mainHandler;

    public ODLoaderActivity() {
        super();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Only resultCode 1 closes the placeholder, with no exit animation. Any other code is ignored.
     */
    private NotificationListener<ODLoadMessageManager.LoadCompleteEvent> loadCompleteListener = new NotificationListener<ODLoadMessageManager.LoadCompleteEvent>(ODLoadMessageManager.LoadCompleteEvent.class) {
        @Override
        public void onEvent(ODLoadMessageManager.LoadCompleteEvent object) {
            if (object.resultCode == 1) {
                Logger2.info(TAG, "onEvent: 收到加载完毕的信息");
                finish();
                overridePendingTransition(0, 0);
            }
        }
    };

    private BroadcastReceiver pluginLoadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions are handled only when the loaded package is the od package. On success
            // the start is retried, and the placeholder closes only if the retry works; otherwise
            // a toast is shown and the placeholder stays open.
            if ("com.tencent.hydevteam.pluginLoad".equals(intent.getAction())) {
                String justLoadedPkgName = intent.getStringExtra("justLoadedPkgName");
                if ("com.tencent.od".equals(justLoadedPkgName)) {
                    Logger2.debug(TAG, "receive od loaded success event");
                    if (startTargetActivity()) {
                        Logger2.debug(TAG, "收到交友启动通知， 并且调用startActivity成功");
                        finish();
                    } else {
                        Logger2.debug(TAG, "收到交友启动通知， 但是调用startActivity失败");
                        Toast.makeText(ODLoaderActivity.this, "在收到交友已启动通知后打开交友页面失败", Toast.LENGTH_LONG).show();
                    }

                }
            } else if ("com.tencent.hydevteam.pluginLoadFail".equals(intent.getAction())) {
                String justLoadedPkgName = intent.getStringExtra("justLoadedPkgName");
                if ("com.tencent.od".equals(justLoadedPkgName)) {
                    Logger2.debug(TAG, "receive od loaded failed event");
                    Toast.makeText(ODLoaderActivity.this, "打开页面失败~", Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    public static void launch(Activity activity, String targetClassName, String launchActivityName, Bundle bundle) {
        Intent intent = new Intent(activity, ODLoaderActivity.class);
        // The target class goes under the "login_activity_args" key and the name under
        // "open_activity_name". onCreate reads back these exact keys, so both places must change
        // together.
        intent.putExtra("intent_key_login_activity_args", targetClassName);
        intent.putExtra("intent_key_open_activity_name", launchActivityName);
        intent.putExtra("intent_key_open_activity_args", bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_odloader);
        launchActivityName = getIntent().getStringExtra("intent_key_open_activity_name");
        targetClassName = getIntent().getStringExtra("intent_key_login_activity_args");
        activityArgs = getIntent().getBundleExtra("intent_key_open_activity_args");
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        int backgroundResId;
        // The profile activity gets the profile placeholder. Any other name, including null, gets
        // the room placeholder.
        if ("com.tencent.od.app.profilecard.ProfileActivity".equals(launchActivityName)) {
            backgroundResId = R.drawable.od_loading_profile;
        } else {
            backgroundResId = R.drawable.od_loading_room;
        }
        // An OutOfMemoryError while setting the image is reported instead of crashing, and the
        // view is left without an image.
        try {
            ((ImageView) findViewById(R.id.imgBackground)).setImageResource(backgroundResId);
        } catch (OutOfMemoryError oom) {
            ReportBuilder reportBuilder = new ReportBuilder();
            reportBuilder.setTag(TAG);
            reportBuilder.setEvent("od_loader_set_bkg_image_oom");
            reportBuilder.report();
        }
        // Posted to the main thread's queue, so it runs after onCreate returns and the layout is
        // in place.
        findViewById(R.id.btnBack).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClassName(ODLoaderActivity.this, targetClassName);
                intent.putExtras(activityArgs);
                try {
                    ODLoaderActivity.this.startActivity(intent);
                } catch (Exception e) {
                    Logger2.debug(TAG, "onCreate 里调用startODActivity");
                    // The plugin-load receiver is registered only when both starts have failed.
                    if (!startTargetActivity()) {
                        IntentFilter pluginFilter = new IntentFilter("com.tencent.hydevteam.pluginLoad");
                        pluginFilter.addAction("com.tencent.hydevteam.pluginLoadFail");
                        registerReceiver(pluginLoadReceiver, pluginFilter);
                        receiverRegistered = true;
                    }
                }
            }
        });
        // Registers the shared message manager's receiver on the application and the load-complete
        // listener. onDestroy removes both, and it reports a failure to unregister instead of
        // throwing.
        ODLoadMessageManager messageManager = ODLoadMessageManager.getInstance();
        IntentFilter filter = new IntentFilter("com.huayang.od.message.action");
        MainApplication.getInstance().registerReceiver(messageManager.messageReceiver, filter);
        NotificationCenter.DefaultCenter.getInstance().register(loadCompleteListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Outside plugin mode, the placeholder closes as soon as it stops being visible, for
        // example when the target activity covers it.
        if (!MainApplication.getInstance().isPluginApp) {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadCompleteListener != null) {
            NotificationCenter.DefaultCenter.getInstance().unregister(loadCompleteListener);
        }
        if (receiverRegistered) {
            unregisterReceiver(pluginLoadReceiver);
        }
        mainHandler.removeCallbacksAndMessages(null);
        ODLoadMessageManager messageManager = ODLoadMessageManager.getInstance();
        try {
            MainApplication.getInstance().unregisterReceiver(messageManager.messageReceiver);
        } catch (IllegalArgumentException e) {
            ReportBuilder reportBuilder = new ReportBuilder();
            reportBuilder.setTag("ODLoadMessageManager");
            reportBuilder.setEvent("unregister_receiver");
            reportBuilder.addParam("res1", e.toString());
            reportBuilder.report();
        }
    }

    /**
     * 启动交友插件中的目标Activity
     *
     * @return true, success, false, failed
     */
    private boolean startTargetActivity() {
        // Only ActivityNotFoundException counts as failure here, so any other exception from
        // startActivity propagates to the caller.
        boolean success = false;
        Intent intent = new Intent();
        intent.setClassName("com.tencent.od", targetClassName);
        intent.putExtras(activityArgs);
        try {
            startActivity(intent);
            success = true;
        } catch (ActivityNotFoundException e) {
            Logger2.warn(TAG, "open activity[package:com.tencent.od, class:" + targetClassName + " failed");
        }
        return success;
    }

    @Override
    public void startActivity(Intent intent) {
        // Every start in this class goes through this override, including the posted start and
        // startTargetActivity, so each one is logged.
        Logger2.debug(TAG, "invoke startActivity : " + intent.getComponent());
        super.startActivity(intent);
    }

    @Override
    public void finish() {
        Logger2.debug(TAG, "invoke finish");
        super.finish();
        // In plugin mode, the content view is hidden as the activity finishes.
        if (MainApplication.getInstance().isPluginApp) {
            // 设置整个界面透明
            this.findViewById(android.R.id.content).setVisibility(View.GONE);
        }
    }
}
