/*
 * Starts a local JDK HttpServer that answers /live.flv with a 20000-byte body and any other path
 * with 404, then runs HttpDownloadChannel against both. The good download must hand the whole body
 * to the ContentHandler and complete with 200. The missing one must report an error of type -3
 * through the channel's ConnectionListener. Latches carry the channel's callbacks back to the test
 * thread.
 */
package com.tencent.qt.base.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.qt.framework.network.ContentHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpDownloadChannelTest {
    /**
     * serve fills this with i cast to byte, so values repeat every 256 bytes; index 300, for
     * example, holds 44. The repeating but non-constant pattern reveals bytes that arrive out of
     * order or go missing.
     */
    private final byte[] body = new byte[20000];
    private HttpServer server;

    private String serve() throws Exception {
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        // Port 0 lets the system pick a free port, which is read back when building the base URL;
        // backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                boolean found = exchange.getRequestURI().getPath().equals("/live.flv");
                // A length of -1 tells HttpServer that the 404 has no body.
                exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
                OutputStream out = exchange.getResponseBody();
                if (found) {
                    out.write(body);
                }
                // Closing the body stream ends the exchange for both kinds of answer.
                out.close();
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        if (server != null) {
            // Stops with no delay; the null check covers a serve() that failed before creating the
            // server.
            server.stop(0);
        }
    }

    @Test
    public void streamsTheBodyToTheHandlerAndReportsAMissingStream() throws Exception {
        String base = serve();
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        final CountDownLatch completed = new CountDownLatch(1);
        // One-element arrays let the anonymous callbacks hand values back, since captured locals
        // must be final.
        final int[] result = new int[1];
        HttpDownloadChannel channel = new HttpDownloadChannel("test");
        final CountDownLatch failed = new CountDownLatch(1);
        final int[] error = new int[1];
        ConnectionListener listener = new ConnectionListener() {
            public void onPrepareConnect(long id) { }
            public void onConnected(long id, String url, long connectTime) { }
            public void onPrepareDisconnect() { }
            public void onDisconnect(String url, long connected, String reason) { }
            public void onTimeout(String url, String reason) { }
            public void onError(int errorType, int code, String message) {
                error[0] = errorType;
                failed.countDown();
            }
        };
        // The listener is set before download is called. Both channels share it, and only its
        // onError records anything.
        channel.listener = listener;
        channel.download(base + "/live.flv", new ContentHandler() {
            public boolean prepare(long start, long length) {
                return true;
            }

            public boolean handle(byte[] data, int offset, int length) {
                received.write(data, offset, length);
                return true;
            }

            public void complete(int code, int total) {
                result[0] = code;
                completed.countDown();
            }
        });
        // Waits up to ten seconds for complete, then checks the code and every byte in order,
        // across however many handle calls delivered them.
        assertTrue(completed.await(10, TimeUnit.SECONDS));
        assertEquals(200, result[0]);
        assertArrayEquals(body, received.toByteArray());

        HttpDownloadChannel missing = new HttpDownloadChannel("missing");
        missing.listener = listener;
        // No content handler is given; the 404 is expected to reach the listener's onError.
        missing.download(base + "/gone.flv", null);
        assertTrue(failed.await(10, TimeUnit.SECONDS));
        assertEquals(-3, error[0]);
    }
}
