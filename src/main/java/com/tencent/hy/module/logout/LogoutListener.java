/*
 * Reacts to kickoff notifications: an event of type 1 posts a LogoutTask to TaskExecutor, and
 * every other type is ignored.
 */
package com.tencent.hy.module.logout;

import com.tencent.hy.common.notification.NotificationObserver;
import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.kernel.account.KickoffEvent;

/**
 * 退出直播Listener
 */
final class LogoutListener implements NotificationObserver {

	final LogoutMonitor monitor;

	LogoutListener(LogoutMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public final void onNotify(Object data) {
		// The cast relies on LogoutMonitor subscribing this listener only to KickoffEvent.
		KickoffEvent event = (KickoffEvent) data;
		switch (event.type) {
			case 1:
				// 被踢下线，切到主线程处理
				TaskExecutor.getInstance().post(new LogoutTask(this));

				break;
			default:
				break;
		}
	}

}
