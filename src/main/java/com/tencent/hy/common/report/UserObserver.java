package com.tencent.hy.common.report;

import com.tencent.hy.common.event.UserEvent;
import com.tencent.hy.common.notification.NotificationObserver;

/** The {@link HuayangReporter}'s listener for the user's information: the reports carry its uin. */
final class UserObserver implements NotificationObserver<UserEvent> {
    final HuayangReporter reporter;

    UserObserver(HuayangReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void onNotify(UserEvent event) {
        if (event.uin != null) {
            reporter.uid = event.uin;
        }
    }
}
