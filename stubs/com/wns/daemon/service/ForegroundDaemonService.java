// Stand-in for the WNS keep-alive daemon's base service (outside code, com.wns.daemon): a plain
// Service that logs its start through DaemonManager's logger and asks to be restarted (sticky);
// it starts no daemon process and shows no notification.
package com.wns.daemon.service;

import android.app.Service;
import android.content.Intent;

import com.wns.daemon.manager.DaemonManager;

public abstract class ForegroundDaemonService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        DaemonManager.IDaemonLog log = DaemonManager.getLogger();
        if (log != null) {
            log.info("Daemon", "daemon service created, process " + getDaemonProcessName() + ", flag " + getDaemonFlag());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    public abstract int getNotifyId();

    public abstract int getNotifyRequestCode();

    public abstract int getServiceType();

    protected abstract String getNotificationTitle();

    protected abstract String getNotificationText();

    protected abstract int getDaemonFlag();

    public abstract String getDaemonProcessName();
}
