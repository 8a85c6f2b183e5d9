package com.tencent.hy.common.report;

import com.tencent.hy.common.event.SessionEvent;
import com.tencent.hy.common.notification.NotificationObserver;

/** The {@link HuayangReporter}'s listener for session changes: the reports carry the account signed in. */
final class SessionObserver implements NotificationObserver<SessionEvent> {
    final HuayangReporter reporter;

    SessionObserver(HuayangReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void onNotify(SessionEvent event) {
        reporter.uid = event.uin == null ? "" : event.uin;
    }
}
