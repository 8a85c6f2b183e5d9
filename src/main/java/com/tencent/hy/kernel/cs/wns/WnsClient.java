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
     * Built eagerly when the class loads, so the service client and its observer exist before
     * first use.
     */
    public static final WnsClient instance = new WnsClient();

    public com.tencent.wns.client.a_2 service;

    private WnsClient() {

        com.tencent.wns.data.d config = new com.tencent.wns.data.d();
        config.a = 1000349;
        config.d = "1";
        config.e = "V1_AND_LITELIVE_1.0.0_1000_RDM_B";
        config.c = "2.14.1.2080";
        config.b = 1;

        // wnsObserver is declared below, but instance field initializers run before the
        // constructor body, so it is already set here.
        this.service = new com.tencent.wns.client.a_2(config);

        service.addObserver(wnsObserver);
    }

    public static WnsClient getInstance() {
        return instance;
    }

    /**
     * Logout is sent only when host.c() is true; a RemoteException there is ignored and the
     * shutdown still completes.
     */
    public final void stopService(boolean kill) {
        WnsServiceHost host = this.service;
        com.tencent.wns.client.b.b("WnsClient", "Stop Service By User [ Logout = true, Kill = " + kill + " ]");
        com.tencent.wns.ipc.f.e logoutArgs = new com.tencent.wns.ipc.f.e(-1L, null, true, true);
        if (host.c()) {
            try {
                host.b_3.a(6, logoutArgs.a(), null);
            } catch (RemoteException e) {
                // the service is going down anyway
            }
        }
        host.c_3 = false;
        host.a(WnsServiceHost.Reason.UserCall);
        if (kill) {
            com.tencent.wns.client.b.e("WnsClient", "Service[" + host.a + "] will be Terminated");
            com.tencent.wns.service.d.b();
            // Runs only when kill is true; killProcess takes a pid, so host.a must hold the
            // service's process id.
            android.os.Process.killProcess(host.a);
        }
    }

    /**
     * Every callback below only logs; none changes client state, retries or reconnects.
     */
    private final com.tencent.wns.client.c wnsObserver = new com.tencent.wns.client.c() {

        @Override
        public final void a(long errorCode, int appId, String channelId) {
            Logger2.verbose("WNS_TEST", "onServerLoginFailed");
            com.tencent.wns.client.b.e("WNS_TEST", "onServerLoginFailed [uin:" + errorCode + ",errCode:" + appId + "]");
            switch (appId) {
                case 3020:
                    com.tencent.wns.client.b.e("WNS_TEST", "need re-login, sso received:" + channelId);
                    break;
                default:
                    break;
            }
        }

        @Override
        public final void a(int state, int oldState) {
            Logger2.verbose("WNS_TEST", "onServerStateUpdate");
            com.tencent.wns.client.b.c("WNS_TEST", "onServerStateUpdate   oldState=" + state + ",newState=" + oldState);
        }

        @Override
        public final void a(int errorCode, String ssid) {
            Logger2.verbose("WNS_TEST", "onInternalError");
            com.tencent.wns.client.b.e("WNS_TEST", "onInternalError errCode:" + errorCode);
            if (errorCode != 562 && errorCode == 580) {
                try {
                    int ssidInt = Integer.parseInt(ssid);
                    com.tencent.wns.client.b.e("WNS_TEST", "device connected to a captive portal  network , ssid=" + ssidInt);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public final void a(int code) {
            Logger2.verbose("WNS_TEST", "onWnsHeartbeat");
            com.tencent.wns.client.b.c("WNS_TEST", "wns 心跳成功？:" + (code == 0));
        }

        @Override
        public final void a(int errorCode, String uinType, String usertype) {
            Logger2.verbose("WNS_TEST", "onExpVersionLimit");
            switch (errorCode) {
                case 1915:
                    com.tencent.wns.client.b.e("WNS_TEST", "no permission access beta version,code:" + errorCode + ",message:" + uinType + ",url:" + usertype);
                    break;
                default:
                    break;
            }
        }

        @Override
        public final void a(String errorCode, int errCode) {
            com.tencent.wns.client.b.e("WNS_TEST", "onAuthFailed [nameAccount:" + errorCode + ",errCode:" + errCode + "]");
            if (errCode == 1 || errCode == 15) {
                Logger2.verbose("WNS_TEST", "onSuicideTime");
            }
        }


        @Override
        public final void c() {
            Logger2.verbose("WNS_TEST", "onServiceConnected");
        }

        @Override
        public final void d() {
            Logger2.verbose("WNS_TEST", "onServerLoginSucc");
        }

        @Override
        public final void e() {
            Logger2.verbose("WNS_TEST", "onlineStateUpdate");
        }

        @Override
        public final void a() {
            Logger2.verbose("WNS_TEST", "onSuicideTime");
            com.tencent.wns.client.b.c("WNS_TEST", "start suicide, empty implementation now");
        }

        @Override
        public final void b() {
            Logger2.verbose("WNS_TEST", "onOtherEvent");
        }

        @Override
        public final void a(Map<String, Map<String, Object>> map) {
            com.tencent.wns.client.b.c("WNS_TEST", new StringBuilder("onConfigUpdate size=").append(map == null ? 0 : map.size()).toString());
            Logger2.verbose("WNS_TEST", "onConfigUpdate");
            com.tencent.wns.client.b.c("WNS_TEST", "onConfigUpdate  value=" + map);
        }
    };

    /**
     * Callbacks run later on the task executor, not on the thread that delivers the result.
     */
    protected final void sendRequest(final String cmd,
                                     final byte[] payload,
                                     final WnsResponseListener responseListener,
                                     ErrorListener errorListener) {
        com.tencent.wns.ipc.f.n request = new com.tencent.wns.ipc.f.n();
        request.a(cmd);
        request.a(payload);
        request.g();
        // callbacks travel with the request and are picked up again in ipcListener
        request.b = new PendingCallbacks(responseListener, errorListener);
        com.tencent.wns.client.a_2 client = this.service;
        com.tencent.wns.ipc.e.d listener = this.ipcListener;
        client.new c(9, request, listener, 90000L + request.f()).a();
    }

    com.tencent.wns.ipc.e.d ipcListener = new com.tencent.wns.ipc.e.d() {

        @Override
        public final void a(final com.tencent.wns.ipc.f.n request, final com.tencent.wns.ipc.f.o response) {
            // Clearing request.b before dispatch lets each request's callbacks run at most once,
            // even if this listener is called again for it. Without callbacks nothing is done.
            final PendingCallbacks pendingCallback = (PendingCallbacks) request.b;
            request.b = null;
            if (pendingCallback == null) {
                return;
            }

            // errorId is read now; response.c() and response.d() are read later inside the task.
            final int errorId = response.b();
            TaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {

                    // A nonzero response.b() wins: the error listener gets it and response.c() is
                    // never checked. A zero b() with a nonzero c() still ends at the error
                    // listener.
                    if (errorId != 0) {
                        if (pendingCallback != null) {
                            pendingCallback.errorListener.onError(errorId);
                        }
                        return;
                    }

                    int errorCode = response.c();
                    if (errorCode == 0) {
                        // With no listener, a successful response is dropped.
                        if (pendingCallback.listener != null) {
                            pendingCallback.listener.onResponse(request.d(), response.d());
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
     * Non-static, so each instance keeps a reference to this WnsClient.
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
