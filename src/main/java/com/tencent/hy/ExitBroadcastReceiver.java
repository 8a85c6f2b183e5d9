/*
 * Lets another process ask this one to shut down through a permission-protected broadcast. A
 * sender must hold the named permission, and its verify token must match an MD5 value built from
 * the current or previous minute and the process-name list. If the list is empty or missing, or it
 * names this process, the receiver unregisters itself and posts an ExitEvent to the default
 * NotificationCenter on the main handler. register creates a single shared instance, and the
 * static sRegistered flag keeps it from being registered twice.
 */
package com.tencent.hy;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.Time;

import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.qt.framework.crypt.MD5;

import java.util.ArrayList;
import java.util.List;

public class ExitBroadcastReceiver extends BroadcastReceiver {
    private static boolean sRegistered;
    private static ExitBroadcastReceiver sInstance;

    static {
        sRegistered = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;

        String action = intent.getAction();
        if (!"com.tencent.process.exit".equals(action)) {
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) return;

        ArrayList<String> procNameList = bundle.getStringArrayList("procNameList");
        String verifyToken = bundle.getString("verify");
        boolean parameterChecked = false;
        // A missing or empty token is rejected outright.
        if (verifyToken == null || verifyToken.length() == 0) {
            parameterChecked = false;
        } else {
            parameterChecked = verifyToken.equals(buildVerifyToken(procNameList, false));

            if (!parameterChecked) {
                // Checking against the previous minute as well lets a token built just before a
                // minute boundary still match. For example, a token made at 9:59:50 and received
                // at 10:00:05 matches the minus-one-minute build.
                parameterChecked = verifyToken.equals(buildVerifyToken(procNameList, true));
            }
        }

        if (!parameterChecked) return;

        boolean shouldExit = false;
        // A null or empty list means every process that gets the broadcast exits.
        if (procNameList != null && procNameList.size() != 0) {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
            String processName = null;
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfos) {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                    break;
                }
            }

            // If this pid isn't found among the running processes, processName stays null and
            // nothing exits.
            if (!TextUtils.isEmpty(processName)) {
                for (int i = 0, size = procNameList.size(); i < size; i++) {
                    if (processName.equals(procNameList.get(i))) {
                        shouldExit = true;
                        break;
                    }
                }
            }
        } else {
            shouldExit = true;
        }

        if (shouldExit) {
            if (null != sInstance && sRegistered) {
                try {
                    context.getApplicationContext().unregisterReceiver(sInstance);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The flag is cleared even when unregistering fails or there was no instance, so a
            // later register call can register again.
            sRegistered = false;

            NotificationCenter center = NotificationCenter.Holder.defaultCenter();
            ExitEvent event = new ExitEvent();
            // Posting requires the main thread; on any other looper this throws before the event
            // is posted.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new RuntimeException("此方法只能在主线程调用");
            }
            center.mainHandler.post(center.new NotifyRunnable(event, null, null, center.getObservers(event.getClass())));
        }
    }

    /**
     * Builds the expected token from the action name followed, with no separators, by year, month
     * (1-based, from Time's 0-based month), day, hour, minute and the list's toString. The list
     * ["a","b"] adds "[a, b]", and a null list adds the text "null". It hashes that text, then
     * hashes the hash concatenated with the same text.
     */
    private static String buildVerifyToken(ArrayList<String> nameList, boolean minuteNeedDec) {
        Time currentTime = new Time();
        currentTime.setToNow();
        if (minuteNeedDec) {
            // Steps the clock back 60 seconds to get the previous minute's fields, which also
            // handles hour and day rollover.
            currentTime.set(currentTime.toMillis(false) - 60 * 1000L);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("com.tencent.process.exit");
        sb.append(currentTime.year).append(currentTime.month + 1).append(currentTime.monthDay);
        sb.append(currentTime.hour);
        sb.append(currentTime.minute);
        sb.append(nameList == null ? "null" : nameList.toString());

        String md5Key = new String(MD5.encode(sb.toString()));

        return new String(MD5.encode(md5Key + sb.toString()));
    }

    public static void register(Context context) {
        if (null == sInstance) {
            sInstance = new ExitBroadcastReceiver();
        }

        // The flag is set before registerReceiver runs, so a failed registration still counts as
        // registered.
        if (null != sInstance && !sRegistered) {
            sRegistered = true;
            try {
                // Registering on the application context keeps the receiver independent of any
                // single activity's lifetime. The permission argument means only senders holding
                // it can deliver this broadcast.
                context.getApplicationContext().registerReceiver(sInstance, new IntentFilter("com.tencent.process.exit"),
                        "com.tencent.hy.permissions.broadcast", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
