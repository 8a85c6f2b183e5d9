package com.tencent.hy.module.mainpage.globalnotify;

/**
 * Ends a notification that has not reported its end in time: when the notification's sequence is
 * still the one it was started with, playing stops and the next one (or hiding) follows.
 */
final class HideNotificationTask implements Runnable {
    private final WebviewNotification notification;
    private final long sequence;

    HideNotificationTask(WebviewNotification notification, long sequence) {
        this.notification = notification;
        this.sequence = sequence;
    }

    @Override
    public void run() {
        if (notification.sequence != sequence) {
            return;
        }
        notification.playing = false;
        notification.playNextTask.run();
    }
}
