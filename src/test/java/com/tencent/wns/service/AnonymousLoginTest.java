/*
 * Points WnsGlobal at a local ServerSocket and starts an anonymous authentication of type 2 with
 * data {3, 4}. It then reads the resulting "wns.login.anony" packet and writes a hand-built
 * response body. The test checks the callback bundle's result code, uin and biz buffer, and that a
 * BizServant for uin 999 now holds the anonymous id.
 */
package com.tencent.wns.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import com.tencent.base.AppContextProvider;
import com.tencent.wns.auth.AnonyAuthHandler;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.auth.AuthRequest;
import com.tencent.wns.session.Session;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** An anonymous login goes over the session; its answer gives the anonymous account a servant. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnonymousLoginTest {

    private ServerSocket server;

    @After
    public void close() throws Exception {
        server.close();
    }

    /**
     * A four-byte big-endian length followed by the bytes, matching how the response fields are
     * laid out below.
     */
    private static void writeBytes(DataOutputStream out, byte[] data) throws Exception {
        out.writeInt(data.length);
        out.write(data);
    }

    @Test
    public void anonymousLoginCreatesTheServant() throws Exception {
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        // The server is opened first because its port goes into the address the auth handler
        // connects to.
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        WnsGlobal.setExtra(WnsGlobal.SERVER_ADDRESS_KEY, "127.0.0.1:" + server.getLocalPort());
        final BlockingQueue<Bundle> results = new ArrayBlockingQueue<Bundle>(2);
        // Extending Stub makes the callback a binder object, as the handler's callback parameter
        // expects.
        RemoteCallback callback = new RemoteCallback.Stub() {
            @Override
            public void onResult(Bundle data) {
                results.add(data);
            }
        };
        Bundle args = new Bundle();
        args.putInt("authType", 2);
        args.putByteArray("authData", new byte[]{3, 4});
        // A return of 0 means the request was accepted; the real outcome arrives later through the
        // callback.
        assertEquals(0, AnonyAuthHandler.getInstance().authenticate(new AuthRequest(args), callback));

        Socket socket = server.accept();
        Session.Packet request = Session.read(new DataInputStream(socket.getInputStream()));
        assertEquals("wns.login.anony", request.command);
        assertArrayEquals(new byte[]{3, 4}, request.payload);
        // Response body: the length-prefixed biz buffer {9}, the anonymous id in modified UTF-8,
        // uin 999 as a long, then four length-prefixed single bytes 0 to 3.
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        writeBytes(out, new byte[]{9});
        out.writeUTF("anon-1");
        out.writeLong(999L);
        for (int i = 0; i < 4; i++) {
            writeBytes(out, new byte[]{(byte) i});
        }
        Session.Packet answer = new Session.Packet();
        // The request's seq is echoed so the session can match this answer to the pending login.
        answer.seq = request.seq;
        answer.type = Session.TYPE_RESPONSE;
        answer.payload = buf.toByteArray();
        Session.write(socket.getOutputStream(), answer);

        // Waits up to ten seconds for the callback; a null result fails on the next line.
        Bundle result = results.poll(10, TimeUnit.SECONDS);
        assertEquals(0, result.getInt("resultCode"));
        assertEquals(999L, result.getLong("uin"));
        assertArrayEquals(new byte[]{9}, result.getByteArray("bizBuffer"));
        assertEquals("anon-1", ((BizServant) BizServantHolder.instance.getServant(999L)).anonymousId);
    }
}
