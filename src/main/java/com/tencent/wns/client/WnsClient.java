/*
 * Extends WnsServiceHost with setup for the client side. When the class loads, it cancels two
 * alarm broadcasts. The constructor hands its ClientInfo to both the host and the AccessCollector
 * singleton. setBackground pushes a background flag as an extra parameter and also keeps it so it
 * can be sent again after a reconnect. The static stopAndUnbindService only starts EmptyService.
 */
package com.tencent.wns.client;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.tencent.base.AppContextProvider;
import com.tencent.base.debug.TimingLog;
import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.data.ClientInfo;
import com.tencent.wns.export.EmptyService;

public final class WnsClient extends WnsServiceHost {
    static {
        try {
            AlarmManager alarmManager = (AlarmManager) AppContextProvider.getSystemService("alarm");
            if (alarmManager != null) {
                Intent master = new Intent("com.tencent.wns.alarm.MASTER");
                Intent slave = new Intent("com.tencent.wns.alarm.SLAVE");
                // A PendingIntent built with the same action, request code 0 and no extras matches
                // one created earlier, so cancel removes any alarm still scheduled with it; any
                // exception here is only logged.
                PendingIntent masterPending = PendingIntent.getBroadcast(AppContextProvider.getContext(), 0, master, 0);
                PendingIntent slavePending = PendingIntent.getBroadcast(AppContextProvider.getContext(), 0, slave, 0);
                alarmManager.cancel(masterPending);
                alarmManager.cancel(slavePending);
            }
        } catch (Exception e) {
            WnsLogger.warn("WnsBinder", "There's Something Happened, Dana may Know ... ");
        }
    }

    protected WnsClient() {
    }

    public WnsClient(ClientInfo cfg) {
        super(cfg);
        long cur = System.currentTimeMillis();
        AccessCollector.getInstance().clientConfig = cfg;
        TimingLog.log("WnsClient init cost=" + (System.currentTimeMillis() - cur));
    }

    public final void setBackground(boolean isBackground) {
        this.setExtraParams("idle.timespan", String.valueOf(isBackground));
        // Kept so that onServiceConnected sends the value again after a rebind.
        this.background = Boolean.valueOf(isBackground);
    }


    public static void stopAndUnbindService() {
        Intent intent = new Intent(AppContextProvider.getContext(), EmptyService.class);
        intent.putExtra("start_source", 0);
        AppContextProvider.startService(intent);
    }
}
