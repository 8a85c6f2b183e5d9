package com.tencent.hy.module.startup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.hy.common.notification.NotificationCenter;

/**
 * Turns the od half's load messages ("com.huayang.od.message.action" broadcasts) into
 * {@link LoadCompleteEvent}s for the loader screen.
 */
public final class ODLoadMessageManager {
    private static final ODLoadMessageManager instance = new ODLoadMessageManager();

    public final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationCenter.getInstance().post(new LoadCompleteEvent(intent.getIntExtra("resultCode", 0)));
        }
    };

    public static ODLoadMessageManager getInstance() {
        return instance;
    }

    /** resultCode 1: the od screen has loaded. */
    public static final class LoadCompleteEvent {
        public final int resultCode;

        public LoadCompleteEvent(int resultCode) {
            this.resultCode = resultCode;
        }
    }
}
