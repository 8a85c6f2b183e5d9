/*
 * Turns a received system broadcast into a numeric scene code and starts EmptyService in this
 * app's package with that code in the "param_scene" extra. The service is started for every
 * broadcast that reaches this receiver, including unmatched ones.
 */
package com.tencent.wns.export;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.tencent.wns.log.WnsLog;

/**
 * 系统广播自启动
 */

public class AutoStartReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // -2 stays when the intent is null, has no action, or has an action not listed below. The
        // service is still started with -2.
        int scene = -2;
        if (intent != null) {
            String action = intent.getAction();
            WnsLog.info("AutoStartReceiver", "recv broadcast " + action);
            if (!TextUtils.isEmpty(action)) {
                // Fixed mapping: boot 4, connectivity 5, package added 6, removed 7, replaced 8,
                // Wi-Fi state 9, user present 10.
                if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
                    scene = 4;
                } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    scene = 5;
                } else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                    scene = 6;
                } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                    scene = 7;
                } else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
                    scene = 8;
                } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                    scene = 10;
                } else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                    scene = 9;
                }
            }
        }
        Intent i = new Intent();
        // The service is addressed by explicit class name inside the caller's own package, so no
        // intent filter is involved.
        i.setClassName(context.getPackageName(), "com.tencent.wns.export.EmptyService");
        i.putExtra("param_scene", scene);
        context.startService(i);
    }
}
