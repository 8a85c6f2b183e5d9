/*
 * Sends one hello request to the proxy server registered as "proxyserver_service", and after too
 * many tries reports failure through the proxy's keepAlive listener instead. Each run adds one to
 * helloRetries before checking it. Runs 1 to 3 therefore send a request, while the fourth and
 * later runs call sendState(2). Nothing in this task resets the counter.
 */
package com.tencent.hy.kernel.net;

import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.proxy.ProtocolProxy;

/**
 * 实现Runnable接口
 */
public final class HelloTask implements Runnable {

    final NetClient helloManager;

    /**
     * 初始化task
     */
    public HelloTask(final NetClient helloManager) {
        this.helloManager = helloManager;
    }

    /**
     * 发送协议
     */
    @Override
    public final void run() {
        if (ServiceRegistry.getInstance() == null) {
            Logger2.error("Hello", "ProtocolContext.getInstance() == null");
        } else {

            Logger2.verbose("Hello", "hello 2 proxyserver");
            final ProxyServer proxyserver = (ProxyServer) ServiceRegistry
                    .getInstance().get("proxyserver_service");
            if (proxyserver != null) {
                proxyserver.helloRetries++;
                if (proxyserver.helloRetries < 4) {
                    ProtocolProxy.SHelloReq req = new ProtocolProxy.SHelloReq();
                    // The proxy's session id is cast to int to fill the request's uin field.
                    req.uin.set((int) proxyserver.sessionId);

                    proxyserver.send(req.toByteArray(),
                            12545, 4);
                } else {
                    if (proxyserver.keepAlive != null) {
                        proxyserver.keepAlive.sendState(2);
                    }
                }
            }
        }
    }
}
