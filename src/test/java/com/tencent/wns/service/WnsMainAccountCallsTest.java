/*
 * Binds a WnsServiceHost to an in-process WnsMain pointed at a local ServerSocket, and the test
 * plays the server side of the session. The login test routes the kernel's WnsPushLoginTask
 * through the kernel client, then reads and answers its login and registration packets. The push
 * test logs in, writes a push packet, then waits for the ack and the broadcast. The fields socket
 * and in are set by login or by a test and are reused for later reads on the same connection.
 */
package com.tencent.wns.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.tencent.base.AppContextProvider;
import com.tencent.hy.kernel.cs.wns.WnsClient;
import com.tencent.hy.kernel.login.common.HexUtils;
import com.tencent.hy.kernel.login.common.LoginCallback;
import com.tencent.hy.kernel.login.task.WnsPushLoginTask;
import com.tencent.wns.client.WnsServiceHost;
import com.tencent.wns.data.ClientInfo;
import com.tencent.wns.ipc.IpcCallback;
import com.tencent.wns.ipc.IpcData;
import com.tencent.wns.ipc.PushHandler;
import com.tencent.wns.ipc.RemoteRequest;
import com.tencent.wns.jce.PUSHAPI.Push;
import com.tencent.wns.jce.PUSHAPI.STMsg;
import com.tencent.wns.session.Session;
import com.tencent.wns.util.JceCodec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The kernel's push login (command 1, then the push registration, command 4) goes through WnsMain
 * to the server and completes; a push from the server reaches the client's process and is acked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WnsMainAccountCallsTest {

    private ServerSocket server;
    /**
     * Call result codes from call; capacity 4, and add throws if a test ever exceeds it.
     */
    private final BlockingQueue<Integer> codes = new ArrayBlockingQueue<Integer>(4);

    @After
    public void close() throws Exception {
        server.close();
    }

    /**
     * Sends one command through a pending call with a ten-second timeout, queueing its result code
     * for the test thread.
     */
    private void call(WnsServiceHost host, int command, RemoteRequest args) {
        host.new PendingCall(command, args, new IpcCallback() {
            @Override
            public void onResult(IpcData.CallResult result) {
                codes.add(result.getCode());
            }
        }, 10000L).send();
    }

    /**
     * Writes an answer with no payload, echoing the request's seq so the service matches it to the
     * waiting call.
     */
    private static void answer(Socket socket, Session.Packet request, int wnsCode) throws Exception {
        Session.Packet answer = new Session.Packet();
        answer.seq = request.seq;
        answer.type = Session.TYPE_RESPONSE;
        answer.wnsCode = wnsCode;
        Session.write(socket.getOutputStream(), answer);
    }

    private WnsServiceHost host;
    private Socket socket;
    private DataInputStream in;

    @Before
    public void bindToLocalServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.init(app);
        // Port 0 with a backlog of 1, bound to loopback, since the service opens a single
        // connection.
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        WnsMain main = Robolectric.setupService(WnsMain.class);
        // Robolectric hands the WnsMain binder to any bindService naming that component, so the
        // host binds within the test process.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, "com.tencent.wns.service.WnsMain"), main.onBind(null));
        host = new WnsServiceHost(new ClientInfo());
        host.serverAddr = "127.0.0.1:" + server.getLocalPort();
        host.startService(result -> { });
        // Idling the main looper delivers the bind callbacks before any call is sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends a login for uid "10001", token "a1b2" and uid type 8, then accepts the connection the
     * service opens and returns the first packet. The accept comes after the call because the
     * service connects only once it has work.
     */
    private Session.Packet login() throws Exception {
        IpcData.LoginArgs login = new IpcData.LoginArgs();
        login.setUid("10001");
        login.setToken("a1b2");
        login.setUidType(8);
        call(host, WnsMain.CMD_LOGIN, login);
        socket = server.accept();
        in = new DataInputStream(socket.getInputStream());
        return Session.read(in);
    }

    @Test
    public void kernelPushLoginRegistersAndCompletesOverTheSession() throws Exception {
        // The kernel's own client gets the same server address and is started, so the push login
        // task's calls reach this server.
        com.tencent.wns.client.WnsClient kernelClient = WnsClient.getInstance().serviceClient;
        kernelClient.serverAddr = host.serverAddr;
        kernelClient.startService(result -> { });
        shadowOf(Looper.getMainLooper()).idle();
        final HexUtils.LoginDataBase data = new HexUtils.LoginDataBase();
        data.uin = 10001L;
        // The token bytes 0xa1 and 0xb2 are expected to reach the server as the text "a1b2" in the
        // login body.
        data.token = new byte[]{(byte) 0xa1, (byte) 0xb2};
        final BlockingQueue<String> outcome = new ArrayBlockingQueue<String>(2);
        new WnsPushLoginTask(new LoginCallback() {
            @Override
            public void onLoginSuccess() {
                outcome.add("complete");
            }

            @Override
            public void onLoginError(String errorCode) {
                outcome.add(errorCode);
            }

            @Override
            public HexUtils.LoginDataBase getLoginData() {
                return data;
            }
        }).run();

        socket = server.accept();
        // A ten-second read timeout makes a missing packet fail the test instead of hanging it.
        socket.setSoTimeout(10000);
        in = new DataInputStream(socket.getInputStream());
        Session.Packet request = Session.read(in);
        // A registration left queued by an earlier test's push login may come first.
        while ("wns.pushregister".equals(request.command)) {
            request = Session.read(in);
        }
        assertEquals("wns.login", request.command);
        assertEquals(10001L, request.uin);
        DataInputStream body = new DataInputStream(new ByteArrayInputStream(request.payload));
        // The leading int is skipped; then come the uid text, the uid type 8 and the token text.
        body.readInt();
        assertEquals("10001", body.readUTF());
        assertEquals(8, body.readInt());
        assertEquals("a1b2", body.readUTF());
        answer(socket, request, 0);

        request = Session.read(in);
        assertEquals("wns.pushregister", request.command);
        body = new DataInputStream(new ByteArrayInputStream(request.payload));
        // The registration body is a boolean true followed by the int 1.
        assertEquals(true, body.readBoolean());
        assertEquals(1, body.readInt());
        answer(socket, request, 1902);
        // A failed registration still completes the push login.
        assertEquals("complete", outcome.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void serverPushReachesTheClientAndIsAcked() throws Exception {
        final BlockingQueue<Intent> delivered = new ArrayBlockingQueue<Intent>(2);
        // The receiver is registered before the push is sent so the broadcast cannot be missed;
        // RECEIVER_NOT_EXPORTED keeps it to this app.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                delivered.add(intent);
            }
        }, new IntentFilter(PushHandler.PUSH_ACTION), Context.RECEIVER_NOT_EXPORTED);
        Session.Packet request = login();
        answer(socket, request, 0);
        // Waits for the login call's result, whose code is not checked, so the session is logged
        // in before the push is sent.
        codes.poll(10, TimeUnit.SECONDS);

        STMsg msg = new STMsg();
        msg.setData(new byte[]{5, 6});
        msg.setAddTime(System.currentTimeMillis());
        Push push = new Push();
        push.vecMsg = new ArrayList<STMsg>(Collections.singletonList(msg));
        // ptime 77 is the value the ack is expected to carry back.
        push.ptime = 77L;
        Session.Packet packet = new Session.Packet();
        packet.type = Session.TYPE_PUSH;
        packet.uin = 10001L;
        packet.command = "wns.push";
        packet.payload = JceCodec.encode(push);
        Session.write(socket.getOutputStream(), packet);

        Session.Packet ack = Session.read(in);
        // Other packets may come before the ack, so reading goes on until the "wns.pushack"
        // command appears.
        while (!"wns.pushack".equals(ack.command)) {
            ack = Session.read(in);
        }
        assertEquals(77L, new DataInputStream(new ByteArrayInputStream(ack.payload)).readLong());
        Intent intent = null;
        // Up to 100 rounds of idling the main looper and polling for 50 ms, about five seconds in
        // all, since the broadcast is delivered on the main looper.
        for (int i = 0; i < 100 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            intent = delivered.poll(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(10001L, intent.getLongExtra("uin", 0));
        // The first message's data is expected under "push.data0", the key taken from its index in
        // vecMsg.
        assertArrayEquals(new byte[]{5, 6}, intent.getByteArrayExtra("push.data0"));
    }
}
