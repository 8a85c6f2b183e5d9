/*
 * Arms a one-shot wake-up alarm one heartbeat period ahead and, on the first call, registers the
 * receiver that the alarm fires; each further heartbeat needs another call to
 * resetHeartbeatPeriod.
 */
package com.tencent.wns.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.tencent.base.AppContextProvider;
import com.tencent.wns.config.ConfigManager;

/**
 * Keeps the periodic heartbeat: its alarm ("com.tencent.wns.alarm.MASTER") goes off one period
 * ("HeartbeatInterval", 3 minutes by default) after the last heartbeat, and the current servant
 * then sends one.
 */
public final class ServiceHelper {

    public static final String ACTION = "com.tencent.wns.alarm.MASTER";
    private static BroadcastReceiver receiver;

    private ServiceHelper() {
    }

    public static synchronized void resetHeartbeatPeriod() {
        Context context = AppContextProvider.getContext();
        // The receiver is registered once per process and then reused, so repeated resets don't
        // stack receivers that would each send a heartbeat.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    AbstractBizServant servant = BizServantHolder.instance.getServant();
                    if (servant != null) {
                        servant.sendHeartbeat((byte) 3);
                    }
                }
            };
            context.registerReceiver(receiver, new IntentFilter(ACTION), Context.RECEIVER_NOT_EXPORTED);
        }
        // The period comes from config; without a setting, 180000 ms gives the default of 3
        // minutes.
        long period = ConfigManager.getInstance().getLongConfig("HeartbeatInterval", 180000L);
        Intent intent = new Intent(ACTION);
        // The same action and request code 0 give an equal PendingIntent on each call, so set
        // replaces the pending alarm instead of adding a second one.
        PendingIntent alarm = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager manager = (AlarmManager) AppContextProvider.getSystemService(Context.ALARM_SERVICE);
        manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + period, alarm);
    }
}
