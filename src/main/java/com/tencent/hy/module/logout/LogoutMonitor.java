/*
 * Holds one eagerly created LogoutListener and subscribes or unsubscribes it for KickoffEvent
 * notifications through the static register and unregister.
 */
package com.tencent.hy.module.logout;

import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.notification.NotificationObserver;
import com.tencent.hy.kernel.account.KickoffEvent;

/**
 * 实现单例模式的退出直播管理类(主要是监听被踢事件)
 *
 */
public final class LogoutMonitor {

    /**
     * register and unregister both pass this same listener instance, so unregister removes exactly
     * the observer that register added.
     */
    private static LogoutMonitor instance = new LogoutMonitor();
    private NotificationObserver<KickoffEvent> listener;

    private LogoutMonitor() {
        listener = new LogoutListener(this);
    }

    public static void register() {
        NotificationCenter.Holder.getInstance().addObserver(KickoffEvent.class, instance.listener);
    }

    public static void unregister() {
        NotificationCenter.Holder.getInstance().removeObserver(KickoffEvent.class, instance.listener);
    }

}
