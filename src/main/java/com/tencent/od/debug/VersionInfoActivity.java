/*
 * Debug screen that shows build and device details plus a live audio-quality line. onCreate sets
 * up the title bar, binds the text views and wires a button that triggers a test Java crash
 * through the crash-reporting library. onResume fills the static rows and starts a task that
 * reposts itself every 300 ms to read quality tips from the AV manager. onPause sets paused and
 * removes the pending task, which stops the loop until the next onResume.
 */
package com.tencent.od.debug;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.od.app.fragment.room.BootStats;
import com.tencent.od.common.commonview.TitleBarActivity;
import com.tencent.od.core.ODCore;
import com.tencent.od.core.av.AVManager;
import com.tencent.resources.ResourceIds;

import java.util.Arrays;
import java.util.List;

public class VersionInfoActivity extends TitleBarActivity {
    TextView clientVersion;
    TextView qqVersion;
    TextView txproxyVersion;
    TextView apkPath;
    TextView apiLevel;
    TextView abi;
    TextView supportAbi;
    TextView audioInfo;
    
    /**
     * Checked before every repost, so a task that is already running when onPause fires does not
     * schedule another.
     */
    private boolean paused = false;
    
    /**
     * Holds only the most recently posted task, which is the one onPause removes.
     */
    private Runnable audioRefreshTask;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.Layout.version_info_activity);
        setTitleLayoutVisibility(View.VISIBLE);
        setTitleTop("版本信息");
        setTitleTopWhite();
        setTitleTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        showTitleTop();
        // The getColor overload that takes a theme exists from API 23; older releases use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setTitleBarBackground(this.getResources().getColor(ResourceIds.Color.od_common_bg_color, null));
        } else {
            setTitleBarBackground(this.getResources().getColor(ResourceIds.Color.od_common_bg_color));
        }
        setRightButtonVisibility(View.GONE);
        setTitleBottomVisibility(View.GONE);

        clientVersion = (TextView) findViewById(ResourceIds.Id.client_version);
        qqVersion = (TextView) findViewById(ResourceIds.Id.qq_version);
        txproxyVersion = (TextView) findViewById(ResourceIds.Id.txproxy_version);
        apkPath = (TextView) findViewById(ResourceIds.Id.apk_path);
        apiLevel = (TextView) findViewById(ResourceIds.Id.api_level);
        abi = (TextView) findViewById(ResourceIds.Id.abi);
        supportAbi = (TextView) findViewById(ResourceIds.Id.support_abi);
        audioInfo = (TextView) findViewById(ResourceIds.Id.audioInfo);
        
        findViewById(ResourceIds.Id.test_bugly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashReport.testJavaCrash();
            }
        });
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onResume() {
        super.onResume();
        clientVersion.setText("2.14.1.2080");
        // These rows show BootStats.lastNote and BootStats.unusedLong as they are at the moment of
        // resume.
        qqVersion.setText(BootStats.lastNote);
        txproxyVersion.setText(Long.toString(BootStats.unusedLong));
        apkPath.setText(getApplicationContext().getApplicationInfo().sourceDir);
        apiLevel.setText(Integer.toString(Build.VERSION.SDK_INT));
        
        // From API 23 the single CPU_ABI row is left unset; from API 21 the row below lists every
        // supported ABI instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            abi.setText(Build.CPU_ABI);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<String> supportedAbis = Arrays.asList(Build.SUPPORTED_ABIS);
            supportAbi.setText(supportedAbis.toString());
        }
        
        // Cleared before the loop starts; otherwise a resume after a pause would post nothing.
        paused = false;
        refreshAudioInfo();
    }
    
    private void refreshAudioInfo() {
        if (paused != true) {
            audioRefreshTask = new Runnable() {
                @Override
                public void run() {
                    String quality = "";
                    AVManager sdkSession = ODCore.getAvManager();
                    // With no AV manager the line shows an empty string, and polling carries on.
                    if (sdkSession != null) {
                        quality = sdkSession.getContext().getAudioCtrl().getQualityTips();
                    }
                    audioInfo.setText(quality);
                    // Each run schedules the next one, so the 300 ms is counted from the end of
                    // the previous run, not at a fixed rate.
                    refreshAudioInfo();
                }
            };
            audioInfo.postDelayed(audioRefreshTask, 300);
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        audioInfo.removeCallbacks(audioRefreshTask);
    }
}
