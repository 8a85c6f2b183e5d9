/*
 * Shows the app's version, its update state and a link to the privacy policy. In onCreate, a
 * non-plugin build asks the updater synchronously whether a newer version exists. If one does, the
 * update button, update log and new version name are shown. Otherwise showNewestVersion turns the
 * button into a disabled label and shows the installed version. Three taps on the current-version
 * text open DebugActivity when DebugActivity.debugEnabled is set.
 */
package com.tencent.hy.module.setting;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.MainApplication;
import com.tencent.hy.common.Const;
import com.tencent.hy.common.update.SoftUpdater;
import com.tencent.hy.common.update.UpdateManager;
import com.tencent.hy.common.utils.AppInfoUtils;
import com.tencent.hy.common.utils.NetworkMonitor;
import com.tencent.hy.common.utils.NetworkStatus;
import com.tencent.hy.common.utils.UiUtil;
import com.tencent.hy.common.widget.BaseActivity;

public class AboutMeActivity extends BaseActivity {

    /**
     * Counts taps on the current-version text. It resets to 0 on the third tap whether or not the
     * debug screen opens: tap 3 acts, taps 4 and 5 count again, and tap 6 acts again.
     */
    int retryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about_me);
        SettingActionBar ab = new SettingActionBar(this);
        setActionBar(ab);
        ab.setActionBarView(ab.getCenterTitleView());
        ab.setTitle(getString(R.string.check_update));

        TextView currentInfo = (TextView) findViewById(R.id.current_version_info);
        TextView newVersion = (TextView) findViewById(R.id.new_version);

        // 检测更新
        if (!MainApplication.getInstance().isPluginApp) {
            // Plugin builds never query the updater and always show the installed version as the
            // newest.
            SoftUpdater.NewVersionDetector detector = UpdateManager.getInstance().getUpdater().check();
            if (detector.hasNewVersion()) {
                // 有新版本
                View updateBtn = findViewById(R.id.update_btn);
                updateBtn.setVisibility(View.VISIBLE);
                updateBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The network is checked before the download starts, so an unreachable
                        // network only shows a toast.
                        if (NetworkMonitor.getStatus() == NetworkStatus.NotReachable) {
                            UiUtil.showToast("请检查网络连接", true);
                        } else {
                            UiUtil.showToast(getString(R.string.downloading), true);
                            UpdateManager.getInstance().getUpdater().startUpdate(false);
                        }
                    }
                });

                TextView updateInfo = (TextView) findViewById(R.id.new_version_info);
                updateInfo.setVisibility(View.VISIBLE);
                String updateLog = detector.getUpdateLog();
                if (updateLog != null) {
                    // The log uses '|' as a line separator; for example, "fix A|fix B" is shown on
                    // two lines. A null log is passed to setText unchanged.
                    updateLog = updateLog.replace("|", "\n");
                }
                updateInfo.setText(updateLog);

                newVersion.setText(getString(R.string.app_name) + " V" + detector.getVersionName());
                // In this branch the current-version text shows a fixed string; only
                // showNewestVersion writes the installed version there.
                currentInfo.setText(getString(R.string.new_verision));
            } else {
                showNewestVersion();
            }
        } else {
            showNewestVersion();
        }
        findViewById(R.id.user_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtil.startActivity(Const.SchemeConstants.SCHEME_PRIVACY_POLICY, null);
            }
        });

        currentInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryCount++;
                if (retryCount >= 3) {
                    if (DebugActivity.debugEnabled) {
                        // 打开调试界面结束自身
                        Intent debug = new Intent(AboutMeActivity.this, DebugActivity.class);
                        AboutMeActivity.this.startActivity(debug);
                        retryCount = 0;
                        AboutMeActivity.this.finish();
                    } else {
                        retryCount = 0;
                    }
                }
            }
        });
    }

    /**
     * Reuses the update button as a static label. It stays visible but disabled, with its
     * background removed and its text grey, while the new-version line and the divider are hidden.
     */
    private void showNewestVersion() {
        TextView currentInfo = (TextView) findViewById(R.id.current_version_info);
        findViewById(R.id.new_version).setVisibility(View.GONE);
        findViewById(R.id.divider_view).setVisibility(View.GONE);

        Button btn = ((Button) findViewById(R.id.update_btn));
        btn.setText(getString(R.string.newest_version));
        btn.setVisibility(View.VISIBLE);
        btn.setEnabled(false);

        // setBackground exists only from API 16 (JELLY_BEAN); older devices need the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btn.setBackground(null);
        } else {
            btn.setBackgroundDrawable(null);
        }
        btn.setTextColor(0xFFADADAD);

        String version = "V" + AppInfoUtils.getVersionName(this);
        currentInfo.setText(version);
    }
}
