/*
 * Owns the single WNS service client and carries business requests to it. The constructor fills a
 * ClientInfo with fixed values, creates the client and registers wnsObserver, whose callbacks only
 * write logs. sendRequest attaches the caller's response and error listeners to the TransferArgs
 * tag and hands the request to the client. When the transfer ends, ipcListener takes the listeners
 * back off the tag and calls one of them in a task on TaskExecutor. stopService sends LogoutArgs
 * when connected, stops the service and can kill its process.
 */
package com.tencent.hy.kernel.cs.wns;

import android.os.RemoteException;

import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.wns.client.WnsServiceHost;

import java.util.Map;

/**
 * Wrapper around the WNS service client. Requests go out through {@link #sendRequest}; the results
 * are handed back to the registered callbacks on the task executor.
 */
public final class WnsClient {

    /**
     * Created once, when the class loads; getInstance and this public field return the same
     * object.
     */
    public static final WnsClient instance = new WnsClient();

    public com.tencent.wns.client.WnsClient serviceClient;

    /**
     * wnsObserver and ipcListener are field initializers, which Java runs before this constructor
     * body, so addObserver receives a non-null observer.
     */
    private WnsClient() {

        // Every ClientInfo value is a fixed literal; none is read from the app at run time.
        com.tencent.wns.data.ClientInfo config = new com.tencent.wns.data.ClientInfo();
        config.appId = 1000349;
        config.releaseVersion = "1";
        config.qua = "V1_AND_LITELIVE_1.0.0_1000_RDM_B";
        config.version = "2.14.1.2080";
        config.build = 1;

        this.serviceClient = new com.tencent.wns.client.WnsClient(config);

        serviceClient.addObserver(wnsObserver);
    }

    public static WnsClient getInstance() {
        return instance;
    }

    public final void stopService(boolean kill) {
        WnsServiceHost host = this.serviceClient;
        com.tencent.wns.client.WnsLogger.debug("WnsClient", "Stop Service By User [ Logout = true, Kill = " + kill + " ]");
        com.tencent.wns.ipc.args.LogoutArgs logoutArgs = new com.tencent.wns.ipc.args.LogoutArgs(-1L, null, true, true);
        // Logout is attempted only while connected. A RemoteException there is ignored and the
        // stop still goes ahead.
        if (host.isConnected()) {
            try {
                host.service.invoke(6, logoutArgs.toBundle(), null);
            } catch (RemoteException e) {
                // the service is going down anyway
            }
        }
        host.autoRestart = false;
        host.stopService(WnsServiceHost.Reason.UserCall);
        // With kill false the service is stopped, but its process and restart history are left
        // alone.
        if (kill) {
            com.tencent.wns.client.WnsLogger.error("WnsClient", "Service[" + host.clientInfoResult + "] will be Terminated");
            com.tencent.wns.service.RestartHistory.resetHistory();
            // Runs only when kill is true; setClientInfo answered with the service's process id.
            android.os.Process.killProcess(host.clientInfoResult);
        }
    }

    private final com.tencent.wns.client.WnsObserver wnsObserver = new com.tencent.wns.client.WnsObserver() {

        @Override
        public final void onLongEvent(long errorCode, int appId, String channelId) {
            Logger2.verbose("WNS_TEST", "onServerLoginFailed");
            com.tencent.wns.client.WnsLogger.error("WNS_TEST", "onServerLoginFailed [uin:" + errorCode + ",errCode:" + appId + "]");
            // Only appId 3020 adds a re-login line that includes channelId; all other values are
            // only logged above.
            switch (appId) {
                case 3020:
                    com.tencent.wns.client.WnsLogger.error("WNS_TEST", "need re-login, sso received:" + channelId);
                    break;
                default:
                    break;
            }
        }

        @Override
        public final void onIntPairEvent(int state, int oldState) {
            Logger2.verbose("WNS_TEST", "onServerStateUpdate");
            // The first argument is printed as oldState and the second as newState.
            com.tencent.wns.client.WnsLogger.info("WNS_TEST", "onServerStateUpdate   oldState=" + state + ",newState=" + oldState);
        }

        @Override
        public final void onStringEvent(int errorCode, String ssid) {
            Logger2.verbose("WNS_TEST", "onInternalError");
            com.tencent.wns.client.WnsLogger.error("WNS_TEST", "onInternalError errCode:" + errorCode);
            // The first test adds nothing, so only errorCode 580 logs the captive-portal line with
            // the ssid.
            if (errorCode != 562 && errorCode == 580) {
                com.tencent.wns.client.WnsLogger.error("WNS_TEST", "device connected to a captive portal  network , ssid=" + ssid);
            }
        }

        @Override
        public final void onCodeEvent(int code) {
            Logger2.verbose("WNS_TEST", "onWnsHeartbeat");
            com.tencent.wns.client.WnsLogger.info("WNS_TEST", "wns 心跳成功？:" + (code == 0));
        }

        @Override
        public final void onStringPairEvent(int errorCode, String uinType, String usertype) {
            Logger2.verbose("WNS_TEST", "onExpVersionLimit");
            // Only code 1915 logs the beta-permission line, which prints uinType as the message
            // and usertype as the url.
            switch (errorCode) {
                case 1915:
                    com.tencent.wns.client.WnsLogger.error("WNS_TEST", "no permission access beta version,code:" + errorCode + ",message:" + uinType + ",url:" + usertype);
                    break;
                default:
                    break;
            }
        }

        @Override
        public final void onNamedIntEvent(String errorCode, int errCode) {
            com.tencent.wns.client.WnsLogger.error("WNS_TEST", "onAuthFailed [nameAccount:" + errorCode + ",errCode:" + errCode + "]");
            // errCode 1 or 15 adds one verbose line; no other action follows for any value.
            if (errCode == 1 || errCode == 15) {
                Logger2.verbose("WNS_TEST", "onSuicideTime");
            }
        }


        @Override
        public final void onServiceConnected() {
            Logger2.verbose("WNS_TEST", "onServiceConnected");
        }

        @Override
        public final void onServerLoginSucc() {
            Logger2.verbose("WNS_TEST", "onServerLoginSucc");
        }

        @Override
        public final void onlineStateUpdate() {
            Logger2.verbose("WNS_TEST", "onlineStateUpdate");
        }

        @Override
        public final void onSuicideTime() {
            Logger2.verbose("WNS_TEST", "onSuicideTime");
            com.tencent.wns.client.WnsLogger.info("WNS_TEST", "start suicide, empty implementation now");
        }

        @Override
        public final void onUnknownEvent() {
            Logger2.verbose("WNS_TEST", "onOtherEvent");
        }

        @Override
        public final void onConfigEvent(Map<String, Map<String, Object>> map) {
            // A null map is logged with size 0 instead of throwing.
            com.tencent.wns.client.WnsLogger.info("WNS_TEST", new StringBuilder("onConfigUpdate size=").append(map == null ? 0 : map.size()).toString());
            Logger2.verbose("WNS_TEST", "onConfigUpdate");
            com.tencent.wns.client.WnsLogger.info("WNS_TEST", "onConfigUpdate  value=" + map);
        }
    };

    protected final void sendRequest(final String cmd,
                                     final byte[] payload,
                                     final WnsResponseListener responseListener,
                                     ErrorListener errorListener) {
        com.tencent.wns.ipc.args.TransferArgs request = new com.tencent.wns.ipc.args.TransferArgs();
        request.setCommand(cmd);
        request.setBusiData(payload);
        request.setNeedCompress(true);
        // callbacks travel with the request and are picked up again in ipcListener
        request.tag = new PendingCallbacks(responseListener, errorListener);
        com.tencent.wns.client.WnsClient client = this.serviceClient;
        com.tencent.wns.ipc.RemoteData.TransferCallback listener = this.ipcListener;
        // PendingCall is built with client.new, the inner-class syntax, so it is bound to this
        // client. Its last argument is 90000 ms plus the request's own timeout, for example 120000
        // ms when getTimeout returns 30000.
        client.new PendingCall(9, request, listener, 90000L + request.getTimeout()).send();
    }

    /**
     * Runs when a transfer started by sendRequest ends. The listeners are called later on
     * TaskExecutor, not on the thread that invokes this method.
     */
    com.tencent.wns.ipc.RemoteData.TransferCallback ipcListener = new com.tencent.wns.ipc.RemoteData.TransferCallback() {

        @Override
        public final void onTransferFinished(final com.tencent.wns.ipc.args.TransferArgs request, final com.tencent.wns.ipc.args.TransferResult response) {
            // Clearing request.tag before dispatch lets each request's callbacks run at most once,
            // even if this listener is called again for it. Without callbacks nothing is done.
            final PendingCallbacks pendingCallback = (PendingCallbacks) request.tag;
            request.tag = null;
            if (pendingCallback == null) {
                return;
            }

            // errorId is read now; the biz code and buffer are read later inside the task.
            final int errorId = response.getWnsCode();
            TaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {

                    // A nonzero WNS code wins: the error listener gets it and the biz code is
                    // never checked. A zero WNS code with a nonzero biz code still ends at the
                    // error listener.
                    if (errorId != 0) {
                        // With a null error listener the error is dropped without a log line.
                        if (pendingCallback.errorListener != null) {
                            pendingCallback.errorListener.onError(errorId);
                        }
                        return;
                    }

                    int errorCode = response.getBizCode();
                    if (errorCode == 0) {
                        if (pendingCallback.listener != null) {
                            // The command passed back is read from the request, so it matches the
                            // cmd that was given to sendRequest.
                            pendingCallback.listener.onResponse(request.getCommand(), response.getBizBuffer());
                        }
                    } else {
                        if (pendingCallback.errorListener != null) {
                            pendingCallback.errorListener.onError(errorCode);
                        }
                    }
                }
            });
        }
    };

    /**
     * Pairs the two listeners of one request; it rides in the TransferArgs tag while the call is
     * in flight.
     */
    final class PendingCallbacks {

        public WnsResponseListener listener;
        public ErrorListener errorListener;

        public PendingCallbacks(WnsResponseListener listener, ErrorListener errorListener) {
            this.listener = listener;
            this.errorListener = errorListener;
        }
    }

}
