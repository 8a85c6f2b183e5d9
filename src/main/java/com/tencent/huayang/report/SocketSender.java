/*
 * Sends one prebuilt payload over a fresh TCP connection, then closes it without reading any
 * reply. Each failure is rethrown as an unchecked exception or an IOError. The future from
 * executor.submit therefore completes exceptionally, and that failure is what makes RetryTask
 * resubmit the sender.
 */
package com.tencent.huayang.report;

import com.tencent.qt.framework.network.DebugServer;
import java.io.IOError;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

public final class SocketSender implements Runnable {
    final int port;
    final String host;
    final byte[] payload;

    public SocketSender(byte[] payload, String host, int port) {
        this.payload = payload;
        this.host = host;
        this.port = port;
    }

    @Override
    public final void run() {
        Socket socket = new Socket();
        InetAddress hostAddress;
        try {
            // Resolving the name on each run means every retry does a new lookup. An unknown host
            // still surfaces as a failed send and is retried like any other failure.
            hostAddress = InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException("上报域名不正确.", e);
        }
        // The connect target is built by DebugServer.address from the resolved IP text and the
        // port.
        InetSocketAddress remoteAddress = DebugServer.address(hostAddress.getHostAddress(), port);
        try {
            // With linger enabled, close waits up to 5 seconds for unsent bytes to go out before
            // the socket is dropped.
            socket.setSoLinger(true, 5);
        } catch (SocketException e) {
            throw new IOError(e);
        }

        try {
            // Gives up after 5000 ms. The socket is closed here before rethrowing, because this
            // path never reaches the close further down.
            socket.connect(remoteAddress, 5000);
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            throw new IOError(e);
        }
        OutputStream out = null;
        try {
            out = socket.getOutputStream();

            out.write(payload);
        } catch (IOException e) {
            throw new IOError(e);
        } finally {
            // Closing a Socket's output stream also closes the socket, so the later close call
            // finds it already closed.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    throw new IOError(e);
                }
            }
        }
        try {
            socket.close();
        } catch (IOException e) {
            throw new IOError(e);
        }
    }
}
