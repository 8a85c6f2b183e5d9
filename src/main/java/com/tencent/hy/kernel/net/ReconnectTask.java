/*
 * Runs one reconnect pass for a ChannelManager's proxy on TaskExecutor, and reposts itself until a
 * pass succeeds. It drops the current driver, calls proxyServer.reconnect, and updates the
 * manager's reconnectAttempts, restoreCount and restoring. On failure it queues message 1 on the
 * manager's handler, which becomes sendState(3), and also retries itself after 3 s. On success it
 * clears the pending message and resets the counters. Without a proxy or proxy host it clears
 * restoring and stops.
 */
package com.tencent.hy.kernel.net;

import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.common.utils.Logger2;

/**
 * 重连任务
 */
final class ReconnectTask implements Runnable {
    final ChannelManager channelManager;

    ReconnectTask(final ChannelManager channelManager) {
        this.channelManager = channelManager;
    }

	public final void run() {
		if (this.channelManager.proxyServer != null) {
			if (this.channelManager.proxyServer.proxyHost != null) {
				// The proxy is marked not connected while the old driver is torn down and a new
				// connection is tried.
				this.channelManager.proxyServer.connected = false;
                if (this.channelManager.proxyServer.driver != null) {
                    // The listener is detached before close so the old driver cannot report a
                    // disconnect for the socket this task is replacing.
                    this.channelManager.proxyServer.driver.listener = null;
                    this.channelManager.proxyServer.driver.close();
                    this.channelManager.proxyServer.driver = null;
                }
				boolean isReConnected = this.channelManager.proxyServer.reconnect();
				if (!isReConnected) {
					Logger2.verbose("ChannelManager",
							"onBreakDown doReConnect = false");
					// Another reconnect message is queued after 5 s only while reconnectAttempts
					// is below 4 and none is already pending.
					if (this.channelManager.reconnectAttempts < 4
							&& !this.channelManager.handler.hasMessages(1)) {
						this.channelManager.handler
								.sendEmptyMessageDelayed(1, 5000L);
					}
				} else {
					// Success cancels any delayed message 1, so no extra reconnect follows.
					this.channelManager.handler.removeMessages(1);
					this.channelManager.reconnectAttempts = 0;
					Logger2.verbose("ChannelManager",
							"notifyReconnect doReConnect = true");
				}

				// restoreCount is incremented before logging, so the first pass logs 1.
				Logger2.info("LOGIN_LOG", "cs restore result "
						+ isReConnected + "/" + (++this.channelManager.restoreCount));

				if (!isReConnected) {
					// Keeping restoring true stops restoreConnection from starting a second retry
					// chain alongside this one.
					this.channelManager.restoring = true;
					// proxy重连不成功，继续重试
					TaskExecutor executor = TaskExecutor.getInstance();
					if (executor.handler != null) {
						// Reposts this same task object, so the retry loop carries one task
						// throughout.
						executor.handler.postDelayed(this, 3000L);
					}
				} else {
					this.channelManager.restoring = false;
					this.channelManager.restoreCount = 0;
				}

			} else {
				this.channelManager.restoring = false;
				Logger2.info("LOGIN_LOG", "proxy server null");
			}
		} else {
			this.channelManager.restoring = false;
			Logger2.info("LOGIN_LOG", "proxy server null");
		}
	}
}
