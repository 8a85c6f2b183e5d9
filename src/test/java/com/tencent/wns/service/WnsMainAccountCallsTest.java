package com.tencent.wns.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.tencent.base.AppContextProvider;
import com.tencent.wns.client.WnsServiceHost;
import com.tencent.wns.data.ClientInfo;
import com.tencent.wns.ipc.IpcCallback;
import com.tencent.wns.ipc.IpcData;
import com.tencent.wns.ipc.RemoteRequest;
import com.tencent.wns.session.Session;

import org.junit.After;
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
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The kernel's push login (command 1) and push registration (command 4) reach the server and answer back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WnsMainAccountCallsTest {

    private ServerSocket server;
    private final BlockingQueue<Integer> codes = new ArrayBlockingQueue<Integer>(4);

    @After
    public void close() throws Exception {
        server.close();
    }

    private void call(WnsServiceHost host, int command, RemoteRequest args) {
        host.new PendingCall(command, args, new IpcCallback() {
            @Override
            public void onResult(IpcData.CallResult result) {
                codes.add(result.getCode());
            }
        }, 10000L).send();
    }

    private static void answer(Socket socket, Session.Packet request, int wnsCode) throws Exception {
        Session.Packet answer = new Session.Packet();
        answer.seq = request.seq;
        answer.type = Session.TYPE_RESPONSE;
        answer.wnsCode = wnsCode;
        Session.write(socket.getOutputStream(), answer);
    }

    @Test
    public void loginAndPushRegistrationGoOverTheSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.init(app);
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        WnsMain main = Robolectric.setupService(WnsMain.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, "com.tencent.wns.service.WnsMain"), main.onBind(null));
        WnsServiceHost host = new WnsServiceHost(new ClientInfo());
        host.serverAddr = "127.0.0.1:" + server.getLocalPort();
        host.startService2(result -> { });
        shadowOf(Looper.getMainLooper()).idle();

        IpcData.LoginArgs login = new IpcData.LoginArgs();
        login.setUid("10001");
        login.setToken("a1b2");
        login.setUidType(8);
        call(host, WnsMain.CMD_LOGIN, login);
        Socket socket = server.accept();
        DataInputStream in = new DataInputStream(socket.getInputStream());
        Session.Packet request = Session.read(in);
        assertEquals("wns.login", request.command);
        assertEquals(10001L, request.uin);
        DataInputStream body = new DataInputStream(new ByteArrayInputStream(request.payload));
        body.readInt();
        assertEquals("10001", body.readUTF());
        assertEquals(8, body.readInt());
        assertEquals("a1b2", body.readUTF());
        answer(socket, request, 0);
        assertEquals(0, (int) codes.poll(10, TimeUnit.SECONDS));

        IpcData.PushRegisterArgs register = new IpcData.PushRegisterArgs();
        register.setUid("10001");
        register.prepare();
        register.setEnabled(true);
        register.setMode(1);
        call(host, WnsMain.CMD_PUSH_REGISTER, register);
        request = Session.read(in);
        assertEquals("wns.pushregister", request.command);
        body = new DataInputStream(new ByteArrayInputStream(request.payload));
        assertEquals(true, body.readBoolean());
        assertEquals(1, body.readInt());
        answer(socket, request, 1902);
        assertEquals(1902, (int) codes.poll(10, TimeUnit.SECONDS));
    }
}
