/*
 * Binds a WnsServiceHost to an in-process WnsMain and points it at a local ServerSocket, with the
 * test acting as the server. One test reads the request packet, checks its compressed payload and
 * writes a response. The other drops the connection. Each result reaches the test through a
 * bounded queue that is polled with a timeout.
 */
package com.tencent.wns.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.tencent.base.AppContextProvider;
import com.tencent.wns.data.ClientInfo;
import com.tencent.wns.data.ErrorCodes;
import com.tencent.wns.ipc.RemoteData;
import com.tencent.wns.ipc.args.TransferArgs;
import com.tencent.wns.ipc.args.TransferResult;
import com.tencent.wns.service.WnsMain;
import com.tencent.wns.session.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.InflaterInputStream;

/** A request handed to the client host goes through WnsMain to a server listening on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WnsServiceHostTest {

    private ServerSocket server;
    private WnsServiceHost host;
    /**
     * Capacity 4 is more than one call per test needs; add would throw if it were ever exceeded.
     */
    private final BlockingQueue<TransferResult> results = new ArrayBlockingQueue<TransferResult>(4);

    @Before
    public void bindToLocalServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.init(app);
        // Port 0 with a backlog of 1, bound to loopback only, so just the service's single
        // connection is expected.
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        WnsMain main = Robolectric.setupService(WnsMain.class);
        // Robolectric returns the binder from main.onBind to any bindService naming WnsMain, so
        // the host binds to the service in the same process.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, "com.tencent.wns.service.WnsMain"), main.onBind(null));
        host = new WnsServiceHost(new ClientInfo());
        host.serverAddr = "127.0.0.1:" + server.getLocalPort();
        host.startService(result -> { });
        // Idling the main looper runs the queued bind callbacks, so the host is connected before a
        // test sends anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void close() throws Exception {
        server.close();
    }

    private void send(String cmd, byte[] payload) {
        TransferArgs args = new TransferArgs();
        args.setCommand(cmd);
        args.setBusiData(payload);
        // Asking for compression is what makes the request carry FLAG_COMPRESSED with a deflated
        // payload, as the first test checks.
        args.setNeedCompress(true);
        // Command 9 with a 10000 ms timeout; the callback hands the result to the queue for the
        // test thread.
        host.new PendingCall(9, args, new RemoteData.TransferCallback() {
            @Override
            public void onTransferFinished(TransferArgs a, TransferResult result) {
                results.add(result);
            }
        }, 10000L).send();
    }

    @Test
    public void requestReachesServerAndAnswerReturns() throws Exception {
        send("hy.test.cmd", new byte[]{1, 2, 3});
        Socket socket = server.accept();
        Session.Packet request = Session.read(new DataInputStream(socket.getInputStream()));
        assertEquals("hy.test.cmd", request.command);
        assertEquals(Session.FLAG_COMPRESSED, request.flags);
        byte[] body = new byte[3];
        // The payload is inflated with the zlib stream format that InflaterInputStream reads, then
        // exactly three bytes are taken.
        new DataInputStream(new InflaterInputStream(new java.io.ByteArrayInputStream(request.payload))).readFully(body);
        assertArrayEquals(new byte[]{1, 2, 3}, body);

        Session.Packet answer = new Session.Packet();
        // Echoing the request's seq is what lets the service match this answer to the pending
        // call.
        answer.seq = request.seq;
        answer.type = Session.TYPE_RESPONSE;
        answer.bizCode = 7;
        answer.payload = new byte[]{9};
        Session.write(socket.getOutputStream(), answer);

        // poll returns null after ten seconds, so a missing result fails on the next line instead
        // of blocking.
        TransferResult result = results.poll(10, TimeUnit.SECONDS);
        assertEquals(0, result.getWnsCode());
        assertEquals(7, result.getBizCode());
        assertArrayEquals(new byte[]{9}, result.getBizBuffer());
    }

    @Test
    public void droppedConnectionFailsOpenRequest() throws Exception {
        send("hy.test.cmd", new byte[0]);
        Socket socket = server.accept();
        Session.read(new DataInputStream(socket.getInputStream()));
        // The connection is closed after the request is read and no answer is written, so the open
        // call must fail with CONNECT_FAILED.
        socket.close();
        assertEquals(ErrorCodes.CONNECT_FAILED, results.poll(10, TimeUnit.SECONDS).getWnsCode());
    }
}
