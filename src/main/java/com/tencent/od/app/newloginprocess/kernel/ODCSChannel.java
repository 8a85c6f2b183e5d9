/*
 * Wraps the client/server channel of a logged-in session and offers static helpers that send
 * requests through whichever channel the login session plugin currently holds. The constructor
 * builds the underlying CSChannel and turns each server push into a bus event. sendRequest
 * re-posts each CSChannel result onto the main looper and maps it onto the two-method
 * SendCallback. sendRequestAsync hands the caller's CSChannelCallback straight to the channel.
 */
package com.tencent.od.app.newloginprocess.kernel;

import android.os.Handler;
import android.os.Looper;

import com.tencent.od.app.newloginprocess.core.LoginSession;
import com.tencent.od.app.newloginprocess.core.cschannel.CSChannel;
import com.tencent.od.app.newloginprocess.core.cschannel.CSChannelCallback;
import com.tencent.od.app.newloginprocess.core.cschannel.CSChannelListener;
import com.tencent.od.app.newloginprocess.kernel.login.ServerEnvironment;
import com.tencent.od.common.ODServices;
import com.tencent.od.core.ChannelCore;
import com.tencent.od.core.protocol.ODEvents;
import com.tencent.od.core.report.ErrorReporter;

public final class ODCSChannel {
    public final CSChannel csChannel;

    public ODCSChannel(String server, long appid, LoginSession connection, long uin, String sig, ServerEnvironment env, CSChannelListener listener) throws ODCSChannelException {
        // Pushes are not handled here: each one is copied into a PushEventData and broadcast under
        // the name event_svr_push.
        CSChannel.PushListener pushListener = new CSChannel.PushListener() {
            @Override
            public final void onPush(int cmd, byte[] data) {
                ChannelCore.PushEventData eventData = new ChannelCore.PushEventData();
                eventData.cmd = cmd;
                eventData.data = data;
                ODServices.postEvent("event_svr_push", eventData);
            }
        };
        try {
            // A CSChannelException is rethrown as the checked ODCSChannelException, so callers see
            // one failure type and keep the cause.
            this.csChannel = new CSChannel(server, appid, connection, "OnlineDating", uin, "@TIM#SYSTEM", "S2C", pushListener, env.getBusiness(), sig, listener);
        } catch (CSChannel.CSChannelException e) {
            throw new ODCSChannelException("初始化C/S通道失败.", e);
        }
    }

    /**
     * onDataWithStatus receives an answered request; onRawData gets back the original command
     * bytes and flags when no answer came. sendRequest never reads the boolean either one returns.
     */
    public static interface SendCallback {
        boolean onDataWithStatus(byte[] data, byte[] echoData, int state, int code, String message);

        boolean onRawData(byte[] data, int flags);
    }

    public static final class ODCSChannelException extends Exception {
        public ODCSChannelException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }
    }

    // Sends through the current channel and delivers every callback on the main thread.
    public static boolean sendRequest(final byte[] cmd, int cmdFlags, final SendCallback callback) {
        // The channel is looked up on each call, so requests follow the session's current login;
        // null means no channel has been set.
        ODCSChannel od = ODServices.getPlugin(com.tencent.od.core.impl.LoginSession.class).getChannel();
        if (od == null) {
            // Without a channel, the request is handed back at once on the calling thread, and the
            // IllegalStateException goes to the error reporter instead of being thrown.
            callback.onRawData(cmd, cmdFlags);
            ErrorReporter.report(new IllegalStateException("尚未登录就使用CS通道.这通常是由于程序Crash后被系统再次启动前一个Activity造成的.暂时没有实现在任意Activity自动重连自动重新进房间,因此只能抛出Runtime异常."));
        } else {
            // Each request gets a fresh main-looper handler, and every callback below posts
            // through it, so SendCallback runs on the main thread.
            final Handler handler = new Handler(Looper.getMainLooper());
            od.csChannel.send(cmd, cmdFlags, new CSChannelCallback() {
                @Override
                public final void onSuccess(final byte[] cmd, final byte[] echoData, final int decodeState) {
                    handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            // Success reports code 0 and an empty message; onError reuses the same
                            // method with requestId and chatMessage in those slots.
                            callback.onDataWithStatus(cmd, echoData, decodeState, 0, "");
                        }
                    });
                }

                @Override
                public final void onSendFailed(final byte[] newCmd, final int newCmdFlags) {
                    handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            callback.onRawData(newCmd, newCmdFlags);
                        }
                    });
                }

                @Override
                public final void onError(final byte[] cmd, final byte[] echoData, final int decodeState, final int requestId, final String chatMessage) {
                    handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            callback.onDataWithStatus(cmd, echoData, decodeState, requestId, chatMessage);
                        }
                    });
                }

                @Override
                public final void onTimeout(final byte[] newCmd, final int newCmdFlags) {
                    handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            callback.onRawData(newCmd, newCmdFlags);
                        }
                    });
                }

                @Override
                public final void onDisconnected(final byte[] newCmd, final int newCmdFlags) {
                    handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            // Besides handing the request back, a disconnect broadcasts
                            // ODEvents.EVENT_NAME with the command flags in count.
                            callback.onRawData(newCmd, newCmdFlags);
                            ODEvents.EventData data = new ODEvents.EventData();
                            data.count = newCmdFlags;
                            ODServices.postEvent(ODEvents.EVENT_NAME, data);
                        }
                    });
                }
            });
        }
        // Returns true on every path, even with no channel, so it does not signal delivery.
        return true;
    }

    /**
     * Callbacks are neither wrapped nor moved to the main thread; with no channel, onSendFailed
     * runs synchronously on the caller's thread.
     */
    public static void sendRequestAsync(byte[] cmd, int cmdFlags, CSChannelCallback callback) {
        ODCSChannel od = ODServices.getPlugin(com.tencent.od.core.impl.LoginSession.class).getChannel();
        if (od != null) {
            od.csChannel.send(cmd, cmdFlags, callback);
        } else {
            callback.onSendFailed(cmd, cmdFlags);
        }
    }
}
