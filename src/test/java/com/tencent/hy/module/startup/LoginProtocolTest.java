/*
 * Checks the hy login protocol against the test servers that Host starts for the class, using the
 * client's own proxy, WNS and login-task classes. proxyLogin opens a fresh ProxyServer connection
 * keyed by a ticket and waits for the login answer, and the proxy test uses it to compare a valid
 * ticket with a bit-flipped one and with another account's. interfaceList sends an
 * A2-authenticated request through the AccountManager singleton, and exchange runs a
 * TicketExchangeTask. Both hand their outcome through a one-slot queue that Host.await drains
 * while the main looper runs.
 */
package com.tencent.hy.module.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tencent.hy.common.prefs.PreferenceStore;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.kernel.cs.wns.A2AuthWnsTask;
import com.tencent.hy.kernel.login.common.HexUtils;
import com.tencent.hy.kernel.login.common.LoginCallback;
import com.tencent.hy.kernel.login.task.MaxNumberTask;
import com.tencent.hy.kernel.login.task.TicketExchangeTask;
import com.tencent.hy.kernel.net.ProxyServer;
import com.tencent.hyandod.Host;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.pb.ProtocalDirInterface;
import com.tencent.proxy.ProtocolProxy;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import oicq.wlogin_sdk.request.Ticket;

/**
 * The rules the hy login rests on, through the client's own classes against the servers'
 * stand-in: the proxy reads a login through the key that the ticket seals (ProtocolDriver's
 * frames, TEA both ways) and refuses a ticket that is forged or another account's; an
 * A2-authenticated WNS request is unwrapped for the account its a2 belongs to only; a number past
 * the max number is exchanged for a uid with tickets of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginProtocolTest {

    @BeforeClass
    public static void startServers() throws Exception {
        Host.startServers();
    }

    @AfterClass
    public static void stopServers() {
        Host.stopServers();
    }

    /** A proxy login of the account with the ticket, on a connection of its own, as another device's. */
    static ProtocolProxy.SLoginRsp proxyLogin(Ticket ticket, int uin) throws Exception {
        // Capacity one: each call waits for a single login answer, and the listener only offers
        // bodies of the login command.
        final BlockingQueue<byte[]> answers = new ArrayBlockingQueue<byte[]>(1);
        ProxyServer proxy = new ProxyServer();
        // The ticket's key and signature seal the frames, so the login below can only be read if
        // the server accepts this ticket for this uin.
        proxy.setSessionKey(ticket._sig_key, ticket._sig, uin);
        proxy.addListener(packet -> packet.command == 12544 && answers.add(packet.body));
        proxy.connect("127.0.0.1", Host.standIn.port(), 5000);
        ProtocolProxy.SLoginReq login = new ProtocolProxy.SLoginReq();
        login.uin.set(uin);
        // A 32-byte all-zero machine code passes for a device other than the one the app itself
        // logs in from.
        login.machinecode.set(ByteStringMicro.copyFrom(new byte[32]));
        proxy.send(login.toByteArray(), 12544, 1);
        ProtocolProxy.SLoginRsp answer = new ProtocolProxy.SLoginRsp();
        // Waits at most 10 seconds for the answer body that the listener queued.
        answer.mergeFrom(answers.poll(10, TimeUnit.SECONDS));
        proxy.closeProxy();
        return answer;
    }

    @Test
    public void proxyReadsTheLoginThroughTheTicketsKeyAndRefusesOtherTickets() throws Exception {
        ProtocolProxy.SLoginRsp answer = proxyLogin(Ticket.issue("10001"), 10001);
        assertEquals(0, answer.result.get());
        assertEquals("晴天", answer.nickname.get());

        Ticket forged = Ticket.issue("10001");
        // Flipping the lowest bit of one signature byte leaves the ticket well-formed but no
        // longer the one that was issued.
        forged._sig[3] ^= 1;
        assertNotEquals(0, proxyLogin(forged, 10001).result.get());
        // A genuine ticket of 10002 presented for uin 10001 must fail as well.
        assertNotEquals(0, proxyLogin(Ticket.issue("10002"), 10001).result.get());
    }

    @Test
    public void proxyRequestsCarryTheSessionsUinInTheirHeader() throws Exception {
        // A proxy of this machine's own, so that the frame is read as it was written.
        String server = System.clearProperty("hy.debug.server");
        // Port 0 picks a free loopback port, and backlog 1 is enough for the single connection the
        // proxy makes.
        try (ServerSocket proxySocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ProxyServer proxy = new ProxyServer();
            Ticket ticket = Ticket.issue("10001");
            proxy.setSessionKey(ticket._sig_key, ticket._sig, 10001);
            proxy.connect("127.0.0.1", proxySocket.getLocalPort(), 5000);
            ProtocolProxy.SHelloReq hello = new ProtocolProxy.SHelloReq();
            hello.uin.set(10001);
            proxy.send(hello.toByteArray(), 12545, 4);
            proxySocket.setSoTimeout(10000);
            DataInputStream frame = new DataInputStream(proxySocket.accept().getInputStream());
            // length, head, 9602, command, seq, time, type
            frame.readFully(new byte[2 + 1 + 2 + 2 + 2 + 4 + 1]);
            assertEquals(10001, frame.readInt());
            proxy.closeProxy();
        } finally {
            System.setProperty("hy.debug.server", server);
        }
    }

    private static Object interfaceList(String a2) throws Exception {
        final BlockingQueue<Object> answers = new ArrayBlockingQueue<Object>(1);
        // These are process-wide singleton fields: the uin is always 10001, so only an a2 issued
        // for 10001 matches it.
        AccountManager.getInstance().uin = 10001;
        AccountManager.getInstance().a2 = a2;
        ProtocalDirInterface.GetInterfaceListProto request = new ProtocalDirInterface.GetInterfaceListProto();
        request.subcmd.set(1);
        request.getInterfaceByTypeReq.inf_type.add(3);
        A2AuthWnsTask task = A2AuthWnsTask.obtain();
        task.cmd = "huayang.commproxy.noauth.0x4026_0x1";
        task.listener = (cmd, data) -> answers.add(data);
        // The error listener queues the error value itself, so the result is either the raw answer
        // bytes or an error value, hence Object.
        task.errorListener = answers::add;
        task.send(request.toByteArray());
        // Returns null when neither listener answers within 10 seconds.
        return Host.await(answers, 10000);
    }

    @Test
    public void forwardedRequestIsUnwrappedForTheAccountOfItsA2Only() throws Exception {
        Host.bindServices();
        Object answer = interfaceList(HexUtils.bytesToHexString(Ticket.issue("10001")._sig));
        ProtocalDirInterface.GetInterfaceListProto list = new ProtocalDirInterface.GetInterfaceListProto();
        list.mergeFrom((byte[]) answer);
        // The answer lists the test server's own port as the first port of the first interface,
        // which shows the request was unwrapped and answered.
        assertEquals(Host.standIn.port(), (int) list.getInterfaceByTypeRsp.inf_res.get(0).inf_port.get(0));

        // The a2 of 10002 against uin 10001 reaches the error listener with 1001 instead of an
        // answer.
        assertEquals(1001, interfaceList(HexUtils.bytesToHexString(Ticket.issue("10002")._sig)));
    }

    private static String exchange(final HexUtils.LoginDataSimple data) throws Exception {
        final BlockingQueue<String> outcome = new ArrayBlockingQueue<String>(1);
        // The task reads and rewrites the same data object that getLoginData returns, so the
        // caller sees the exchanged uin and keys in it afterwards.
        new TicketExchangeTask(new LoginCallback() {
            @Override
            public void onLoginSuccess() {
                outcome.add("exchanged");
            }

            @Override
            public void onLoginError(String message) {
                outcome.add(message);
            }

            @Override
            public HexUtils.LoginDataBase getLoginData() {
                return data;
            }
        }).run();
        // Holds "exchanged" on success or the task's error message, and null after 10 seconds.
        return Host.await(outcome, 10000);
    }

    @Test
    public void numberPastTheMaxNumberIsExchangedForAUidWithItsOwnTickets() throws Exception {
        Host.bindServices();
        new MaxNumberTask(new LoginCallback.EmptyLoginCallback()).run();
        // Polls up to 200 times, about 10 seconds at 50 ms per pass, until the task records its
        // update time; idling the main looper lets its answer be delivered.
        for (int i = 0; i < 200 && PreferenceStore.getLong("login.max.number.update.time", 0) == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(3400000000L, PreferenceStore.getLong("login.max.number", 0));

        HexUtils.LoginDataSimple data = new HexUtils.LoginDataSimple();
        // 3500000000 is above the max number 3400000000, so it counts as a number that must be
        // exchanged.
        data.uin = 3500000000L;
        data.sessionKey = Ticket.issue("3500000000")._sig;
        assertEquals("exchanged", exchange(data));
        // After the exchange the data carries the uid 350000, marked "tinyid", with a session key
        // that opens as a ticket of that uid and a session id equal to that ticket's key.
        assertEquals(350000L, data.uin);
        assertEquals("tinyid", data.extra);
        Ticket st = Ticket.open(data.sessionKey);
        assertNotNull(st);
        assertEquals("350000", st.account);
        assertEquals(HexUtils.bytesToHexString(st._sig_key), HexUtils.bytesToHexString(data.sessionId));

        data.uin = 3500000000L;
        // The signature of another number (3600000000) presented for 3500000000 must fail with an
        // error naming -1002.
        data.sessionKey = Ticket.issue("3600000000")._sig;
        assertTrue(exchange(data).contains("-1002"));
    }
}
