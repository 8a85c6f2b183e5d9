package com.tencent.hy.kernel.net;

import com.tencent.hy.common.utils.Logger2;

/**
 * Runs on the channel looper when the connection breaks down: marks the channel not ready and,
 * while the network is there, restores the connection.
 */
final class NetWorkBreakDownTask implements Runnable {
    final ChannelManager channelManager;
    final int state;

    NetWorkBreakDownTask(final ChannelManager channelManager, final int state) {
        this.channelManager = channelManager;
        this.state = state;
    }

    @Override
    public final void run() {
        Logger2.info("ChannelManager", "break down, state = " + state + ", network = " + channelManager.networkState);
        channelManager.ready = false;
        if (state == 3) {
            channelManager.reconnectAttempts++;
        }
        if (ChannelManager.enabled && channelManager.networkState != -1) {
            channelManager.restoreConnection();
        }
    }
}
