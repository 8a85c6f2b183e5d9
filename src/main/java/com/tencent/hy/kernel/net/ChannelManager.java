/*
 * Keeps the proxy channel's connection state and drives reconnects from network changes.
 * setNetworkState and sendState post work to a ChannelHandler on the given looper, so networkState
 * and ready change on that thread. A usable network while not ready queues message 1, which the
 * handler turns into sendState(3). onConnected marks the channel ready and resets
 * reconnectAttempts. restoreConnection starts a ReconnectTask on TaskExecutor, which updates
 * reconnectAttempts, restoreCount and restoring on this object. Both reconnect paths do nothing
 * until setProxyServer has given a non-null proxy.
 */
package com.tencent.hy.kernel.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.common.utils.Logger2;

/**
 * 通道管理类
 */
public final class ChannelManager implements ConnectionListener {


    ChannelHandler handler;
    /**
     * Static, so onConnected on any ChannelManager sets it for all of them.
     */
    public static boolean enabled = true;
    /**
     * 代理服务
     */
    ProxyServer proxyServer;
    /**
     * 重连次数
     */
    int reconnectAttempts = 0;
    /**
     * Counts restore passes made by ReconnectTask and resets to 0 when one succeeds.
     */
    int restoreCount = 0;
    /**
     * True while a ReconnectTask keeps retrying after a failure; restoreConnection starts no new
     * task while it is set.
     */
    boolean restoring = false;
    /**
     * 网络状态
     */
    int networkState;
    /**
     * 代理是否启动
     */
    boolean ready;

    public ChannelManager(final Looper channelLooper) {
        Logger2.verbose("ChannelManager", "创建ChannelManager");
        this.ready = false;
        this.handler = new ChannelHandler(channelLooper);
    }


    /**
     * 初始化ProxyServer对象
     */
    public final void setProxyServer(final ProxyServer proxyServer) {
        Log.d("123", "setProxyServer");
        this.proxyServer = proxyServer;
        if (this.proxyServer != null) {
            // Registers this manager as the proxy's keepAlive; HelloTask uses it to report state 2
            // through sendState.
            this.proxyServer.keepAlive = this;
        } else {
            // Without a proxy the channel cannot be ready.
            this.ready = false;
        }
    }

    /**
     * 代理存在且未在恢复中时，启动重连任务
     */
    final void restoreConnection() {
        if (this.proxyServer != null && !this.restoring) {
            TaskExecutor.getInstance().execute(new ReconnectTask(this));
        }
    }

    /**
     * 设置网络状态
     * 运营商网络:  0
     * wifi:       1
     * 无网络:     -1
     *
     * @param i 网络状态
     */
    public final void setNetworkState(final int i) {

        this.handler.post(new Runnable() {
            public final void run() {
                Logger2.info("ChannelManager",
                        "网络状态变化，old = " + networkState + " , new = " + i);
                networkState = i;

                switch (i) {
                    case -1:
                        // Losing the network closes the proxy only if it was ready, so repeated -1
                        // states do nothing further.
                        if (ready) {
                            ready = false;
                            if (proxyServer != null)
                                proxyServer.closeProxy();
                        }
                        break;
                    case 0:
                    case 1:  //网络可用且未连接时重新建立连接
                        if (!ready && proxyServer != null) {
                            reconnectAttempts = 0;
                            // Dropping any pending message 1 first leaves exactly one queued, and
                            // the attempt count starts again from 0.
                            handler.removeMessages(1);
                            handler.sendEmptyMessage(1);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 发送状态
     *
     * @param i 当前状态
     */
    @Override
    public final void sendState(final int i) {
        // Posting keeps state handling on the channel looper, whatever thread calls this.
        this.handler.post(new NetWorkBreakDownTask(this, i));
    }

    /**
     * 连接通知
     */
    @Override
    public final void onConnected() {
        ConnectionEvent connectionEvent = new ConnectionEvent();
        connectionEvent.connected = true;
        NotificationCenter.getInstance().postEvent(connectionEvent);

        enabled = true;
        this.reconnectAttempts = 0;
        this.ready = true;
    }

    /**
     * 处理重连消息的handler
     */
    final class ChannelHandler extends Handler {
        public ChannelHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 1 is queued by setNetworkState, or by ReconnectTask after a 5 s delay,
                // and becomes state 3 here.
                case 1:
                    sendState(3);
                    break;
            }
        }
    }

}
