/*
 * Runs a local HTTP server that streams a two-packet voice body in two writes. It checks that
 * AudioReceiver, set up with that server's URL, parses both packets and passes their timestamps
 * and payloads to its frame listener. A latch of two lets the test wait for frames on whichever
 * thread delivers them.
 */
package com.tencent.qt.base.voice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.qt.base.common.VoiceStartParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioReceiverTest {

    @Test
    public void voicePacketsFromTheServerReachTheFrameListener() throws Exception {
        // two packets: length, type, timestamp, seq, payload
        final byte[] body = {
                0, 14, 0, 1, 0, 0, 0, 100, 0, 0, 0, 1, 7, 8,
                0, 13, 0, 1, 0, 0, 0, 120, 0, 0, 0, 2, 9};
        // Port 0 lets the system choose a free port, which is read back through getAddress to
        // build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/voice", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // The declared length is the whole body, so the client expects all 27 bytes across
                // both writes.
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                // Each packet's length field counts the whole packet (14 and 13). Cutting at 20
                // puts 6 bytes of the second packet in the first write and its last 7 bytes in the
                // second, so the receiver must join a packet split across reads.
                out.write(body, 0, 20);
                out.flush();
                out.write(body, 20, body.length - 20);
                out.close();
            }
        });
        server.start();
        try {
            final CountDownLatch frames = new CountDownLatch(2);
            final long[] timestamps = new long[2];
            final byte[][] payloads = new byte[2][];
            AudioReceiver receiver = new AudioReceiver(new VoiceDownloader());
            receiver.frameListener = new VoiceFrameListener() {
                public void onFrame(byte[] payload, long size, short type, long timestamp, long seq) {
                    // Sequence numbers 1 and 2 map to slots 0 and 1, so each frame is stored by
                    // sequence whatever order it arrives in.
                    int i = (int) seq - 1;
                    timestamps[i] = timestamp;
                    payloads[i] = payload;
                    frames.countDown();
                }
            };
            VoiceStartParams params = new VoiceStartParams();
            params.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/voice";
            // configure must accept the parameters before listen starts reading from the URL.
            assertTrue(receiver.source.configure(params));
            receiver.source.listen();
            // The ten-second bound makes a missing frame fail the test instead of hanging it.
            assertTrue(frames.await(10, TimeUnit.SECONDS));
            assertEquals(100, timestamps[0]);
            assertEquals(120, timestamps[1]);
            assertArrayEquals(new byte[]{7, 8}, payloads[0]);
            assertArrayEquals(new byte[]{9}, payloads[1]);
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
