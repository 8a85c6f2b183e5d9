/*
 * Describes one outgoing request and hands it to the current proxy connection. Setting the body
 * through withPayload or withMessage also sends it, so cmd, subCmd and the callbacks must be set
 * first. Sending runs as a task on TaskExecutor, which builds a NetRequest from this object's
 * fields as they are when the task runs and passes it to the proxy driver. When the proxy exists
 * but is not connected, ProxyServer.handleLoginRequired is called and the error callback, if set,
 * is told.
 */
package com.tencent.hy.kernel.cs;

import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.net.NetRequest;
import com.tencent.hy.kernel.net.ProxyServer;
import com.tencent.mobileqq.pb.MessageMicro;

/**
 * Send request to server. There are send, timeout and response callbacks.
 * <p>
 * Использование {@link CsRequest}:
 * Для отправки пакета на сервер нужно создать экземпляр
 * {@link CsRequest}, задать {@link #cmd} и {@link #subCmd}.
 * Так же можно задать колбеки ответов {@link #responseCallback}
 * и таймаута {@link #timeoutCallback}, задать тело пакета с помощью
 * {@link CsRequest#withMessage(MessageMicro)} или с помощью {@link CsRequest#withPayload(byte[])}.
 * Отсылка пакета произойдет автоматически во вторичном потоке.
 */
public class CsRequest {

    public int cmd;
    public int subCmd;
    byte[] payload;
    /**
     * Copied into the NetRequest as it is; 0 by default.
     */
    long sequence = 0;

    public ResponseCallback responseCallback;
    public TimeoutCallback timeoutCallback;
    public SendErrorCallback errorCallback;

    public CsRequest() {

    }

    public CsRequest(int cmd, int subCmd) {
        this.cmd = cmd;
        this.subCmd = subCmd;
    }

    /**
     * The payload goes out as soon as it is set. A later change to a field counts only if it is
     * made before the posted task runs.
     */
    public final CsRequest withPayload(byte[] payload) {
        this.payload = payload;
        send();
        return this;
    }

    public final CsRequest withMessage(MessageMicro message) {
        this.payload = message.toByteArray();
        send();
        return this;
    }

    protected void send() {

        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {

                ProxyHolder proxyHolder = ProxyHolder.getInstance();
                ProxyServer proxy = proxyHolder.proxy;
                // With no proxy the task ends here quietly: no request goes out and no callback of
                // any kind is called.
                if (proxy == null) {
                    return;
                }

                byte[] payload = CsRequest.this.payload;
                int cmd = CsRequest.this.cmd;
                int subCmd = CsRequest.this.subCmd;
                long sequence = CsRequest.this.sequence;
                ResponseCallback responseCallback = CsRequest.this.responseCallback;
                TimeoutCallback timeoutCallback = CsRequest.this.timeoutCallback;
                CsRequest request = CsRequest.this;

                boolean ok = false;

                if (proxy.connected) {
                    NetRequest netRequest = new NetRequest();
                    netRequest.command = cmd;
                    netRequest.subCommand = subCmd;
                    netRequest.payload = payload;
                    netRequest.sessionId = proxy.sessionId;
                    netRequest.type = 1;
                    // The NetRequest gets no error callback; this object's errorCallback is used
                    // only for the not-connected case below.
                    netRequest.errorCallback = null;
                    netRequest.responseCallback = responseCallback;
                    netRequest.timeoutCallback = timeoutCallback;
                    netRequest.sequence = sequence;
                    netRequest.request = request;

                    if (cmd == 12544) {
                        netRequest.extra = proxy.extraData;
                    }

                    // ok is set before the driver check, so a connected proxy with a null driver
                    // sends nothing and still reports no error.
                    ok = true;
                    if (proxy.driver != null) {
                        proxy.driver.send(netRequest);
                    }

                } else {
                    Logger2.verbose("net", "proxy connectable = false");
                    ProxyServer.handleLoginRequired();
                }


                // This is reached only when the proxy was not connected. errorCallback is read
                // here at run time and gets a fixed message string.
                if (!ok) {

                    if (errorCallback != null) {
                        errorCallback.onError("请检查网络连接");
                    }
                }

            }
        });
    }
}
