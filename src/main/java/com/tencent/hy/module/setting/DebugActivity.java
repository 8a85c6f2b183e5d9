/*
 * Debug screen for switching the server address, restarting the app, and testing crash and log
 * reporting. Each ODToolView callback and the reboot button copy the view's useTestServer flag
 * into AppConfig's host and port. Reboot then closes every activity, logs the account out and
 * starts LauncherActivity, so the app comes up again against that server.
 */
package com.tencent.hy.module.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.huayang.R;
import com.tencent.hy.MainApplication;
import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.service.AppServiceRegistry;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.widget.BaseActivity;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.module.startup.LauncherActivity;
import com.tencent.hy.unittest.TestActivity;
import com.tencent.odtooldemo.ODToolView;

/**
 * 调试界面
 */

public class DebugActivity extends BaseActivity {


    /**
     * Global gate read by AboutMeActivity: the version text opens this screen only while the flag
     * is true. Being static, it lasts for the life of the process and starts as false in a new
     * process.
     */
    public static boolean debugEnabled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);

        final ODToolView odToolView = (ODToolView) findViewById(R.id.tool_view);
        odToolView.setChanelId(AppConfig.getChannel());
        odToolView.setOnConfigurationChangedListener(new ODToolView.OnConfigurationChangedListener() {
            @Override
            public void onTestServerChosen() {
                ODToolView odToolView = (ODToolView) findViewById(R.id.tool_view);
                // Both callbacks read useTestServer, so the chosen host/port pair depends on that
                // flag.
                if (odToolView.useTestServer) {
                    AppConfig.serverHost = "203.0.113.10";
                    AppConfig.serverPort = 80;
                } else {
                    AppConfig.serverHost = "dir.service.example";
                    AppConfig.serverPort = 8000;
                }
            }

            @Override
            public void onProductionServerChosen() {
                ODToolView odToolView = (ODToolView) findViewById(R.id.tool_view);
                if (odToolView.useTestServer) {
                    AppConfig.serverHost = "203.0.113.10";
                    AppConfig.serverPort = 80;
                } else {
                    AppConfig.serverHost = "dir.service.example";
                    AppConfig.serverPort = 8000;
                }
            }
        });

        findViewById(R.id.reboot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ODToolView odToolView = (ODToolView) findViewById(R.id.tool_view);
                if (odToolView.useTestServer) {
                    AppConfig.serverHost = "203.0.113.10";
                    AppConfig.serverPort = 80;
                } else {
                    AppConfig.serverHost = "dir.service.example";
                    AppConfig.serverPort = 8000;
                }
                // The server is set before the activities close and the account logs out, so the
                // relaunched LauncherActivity starts with the new AppConfig values.
                MainApplication.getInstance().finishAllActivities();
                ((Account) AppServiceRegistry.getInstance().get("account_service")).logout();
                Intent intent = new Intent(DebugActivity.this, LauncherActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        findViewById(R.id.test_bugly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Triggers a test Java crash through CrashReport so that crash reporting can be
                // checked.
                CrashReport.testJavaCrash();
            }
        });
        final View uploadLogView = findViewById(R.id.test_upload_log);
        uploadLogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is disabled first, so the upload runs at most once per screen instance.
                // The returned uuid is sent in a caught-exception report, so that report can be
                // matched with the uploaded logs.
                uploadLogView.setEnabled(false);
                String uuid = Logger2.packAndUploadLogs();
                CrashReport.postCatchedException(new Exception("TEST.log uuid==" + uuid));
            }
        });
    }

    /**
     * Public with a single View parameter, the form an XML android:onClick handler takes. It opens
     * TestActivity and closes this screen.
     */
    public void onTestActivityClick(View view) {
        startActivity(new Intent(this, TestActivity.class));
        finish();
    }

}
