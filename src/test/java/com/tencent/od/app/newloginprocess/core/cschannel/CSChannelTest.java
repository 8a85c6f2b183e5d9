package com.tencent.od.app.newloginprocess.core.cschannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMUser;
import com.tencent.TIMCallBack;
import com.tencent.TIMValueCallBack;
import com.tencent.hyandod.Host;
import com.tencent.od.app.newloginprocess.core.LoginSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/** The od CS channel over the IM transport, with the IM endpoint playing the server. */
@RunWith(RobolectricTestRunner.class)
public class CSChannelTest {
    /**
     * Used both as the channel's peer and as the sender of every served message.
     */
    static final String PEER = "@TIM#SYSTEM";

    /** What the server saw of a request. */
    static final class Request {
        /**
         * The answer echoes this seq, which is how the channel matches a reply to its request.
         */
        int seq;
        int cmd;
        String token;
        byte[] body;
    }

    final List<Request> seen = new ArrayList<>();
    /**
     * Capacity 10: add throws IllegalStateException if more than ten outcomes pile up unread.
     */
    final BlockingQueue<String> outcomes = new ArrayBlockingQueue<>(10);
    /** The server's answer to each request: error code, or -1 for no answer. */
    final List<Integer> answers = new ArrayList<>();
    /**
     * Starts as t1; refreshToken changes it to t2, so requests sent after a refresh carry the new
     * value.
     */
    String token = "t1";

    /**
     * refreshToken always succeeds and always sets t2, so a second refresh leaves the token
     * unchanged.
     */
    final LoginSession login = new LoginSession() {
        @Override
        public String getToken() {
            return token;
        }

        @Override
        public boolean refreshToken() {
            token = "t2";
            return true;
        }
    };

    /**
     * Each callback turns one outcome into one string, so a test can compare it directly; for
     * example, a success for cmd 1001 with request "a" reads "success 1001 re:a for a".
     */
    final CSChannelCallback callback = new CSChannelCallback() {
        @Override
        public void onSuccess(byte[] response, byte[] request, int cmd) {
            outcomes.add("success " + cmd + " " + new String(response) + " for " + new String(request));
        }

        @Override
        public void onError(byte[] response, byte[] request, int cmd, int errorCode, String errorMsg) {
            outcomes.add("error " + cmd + " " + errorCode + " " + errorMsg);
        }

        @Override
        public void onTimeout(byte[] request, int cmd) {
            outcomes.add("timeout " + cmd);
        }

        @Override
        public void onSendFailed(byte[] request, int cmd) {
            outcomes.add("send failed " + cmd);
        }

        @Override
        public void onDisconnected(byte[] request, int cmd) {
            outcomes.add("disconnected " + cmd);
        }
    };

    @Before
    public void logIntoImAndServe() {
        TIMUser user = new TIMUser();
        user.setIdentifier("10001");
        TIMManager.getInstance().login(1, user, "sig", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
        TIMManager.setEndpoint(new TIMManager.Endpoint() {
            @Override
            public void send(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
                // The send is reported as done before any answer is served, so the channel does
                // not treat the request as failed to send.
                cb.onSuccess(msg);
                TIMCustomElem elem = (TIMCustomElem) msg.getElement(0);
                Request r = decode(elem.getData());
                seen.add(r);
                // An empty answers list means code 0. A code of -1 skips serve, which leaves the
                // request waiting without any reply.
                int code = answers.isEmpty() ? 0 : answers.remove(0);
                if (code >= 0) {
                    // The reply body echoes the request with "re:" in front, so request "a" gets
                    // "re:a".
                    serve(r.seq, r.cmd, code, ("re:" + new String(r.body)).getBytes());
                }
            }
        });
    }

    @After
    public void stopServing() {
        // Removes the endpoint so that it does not stay installed after this test.
        TIMManager.setEndpoint(null);
    }

    /**
     * Reads the packet in this layout: seq int, cmd int, two longs, three UTF strings, the token,
     * one more UTF string, then a length-prefixed body. Only seq, cmd, token and body are kept. A
     * truncated packet throws IOException, which fails the test as an AssertionError.
     */
    static Request decode(byte[] packet) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet));
            Request r = new Request();
            r.seq = in.readInt();
            r.cmd = in.readInt();
            in.readLong();
            in.readLong();
            in.readUTF();
            in.readUTF();
            in.readUTF();
            r.token = in.readUTF();
            in.readUTF();
            r.body = new byte[in.readInt()];
            in.readFully(r.body);
            return r;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Writes seq, cmd and code, then a message that is "" for code 0 and "refused" otherwise, then
     * a length-prefixed body. All of it is wrapped in a custom element described "S2C" and
     * received as a C2C message from PEER.
     */
    static void serve(int seq, int cmd, int code, byte[] body) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(seq);
            out.writeInt(cmd);
            out.writeInt(code);
            out.writeUTF(code == 0 ? "" : "refused");
            out.writeInt(body.length);
            out.write(body);
            TIMCustomElem elem = new TIMCustomElem();
            elem.setData(bytes.toByteArray());
            elem.setDesc("S2C");
            TIMMessage msg = new TIMMessage();
            msg.addElement(elem);
            TIMManager.getInstance().receive(TIMConversationType.C2C, PEER, PEER, msg);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    CSChannel open(CSChannel.PushListener pushes) throws Exception {
        // Uses the same PEER and "S2C" that serve puts on its messages, and the login stub whose
        // token the tests inspect.
        return new CSChannel("10001", 1, login, "OnlineDating", 10001, PEER, "S2C", pushes, "test", "sig", new ImChannelListener());
    }

    /** The next outcome, as the main thread, where the IM messages arrive, runs them. */
    String next() throws InterruptedException {
        // Host.await waits up to 5000 ms for an outcome.
        return Host.await(outcomes, 5000);
    }

    @Test
    public void answersReachTheirRequestsErrorsCarryTheCodeAndPushesGoToThePushListener() throws Exception {
        final List<String> pushes = new ArrayList<>();
        CSChannel channel = open(new CSChannel.PushListener() {
            @Override
            public void onPush(int cmd, byte[] data) {
                pushes.add(cmd + " " + new String(data));
            }
        });
        // Answers are used in send order: the first request gets 0 and the second gets 1205.
        answers.add(0);
        answers.add(1205);
        channel.send("a".getBytes(), 1001, callback);
        channel.send("b".getBytes(), 2004, callback);
        assertEquals("success 1001 re:a for a", next());
        assertEquals("error 2004 1205 refused", next());
        // The second send carries seq 2.
        assertEquals(2, seen.get(1).seq);

        // Seq 0 with cmd 4005 matches no waiting request, and here it reaches the push listener
        // instead of a callback.
        serve(0, 4005, 0, "seat".getBytes());
        // Push delivery happens on the main looper, so it is idled before the list is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pushes.size());
        assertEquals("4005 seat", pushes.get(0));
        channel.disconnect();
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheRequestSentAgainOnce() throws Exception {
        CSChannel channel = open(null);
        // The first send is answered with an expired token and the resend with 0. The callback
        // sees only the success, and the resend keeps the same seq but carries t2.
        answers.add(CSChannel.ERR_TOKEN_EXPIRED);
        answers.add(0);
        channel.send("a".getBytes(), 1001, callback);
        assertEquals("success 1001 re:a for a", next());
        assertEquals(2, seen.size());
        assertEquals("t1", seen.get(0).token);
        assertEquals("t2", seen.get(1).token);
        assertEquals(seen.get(0).seq, seen.get(1).seq);

        answers.add(CSChannel.ERR_TOKEN_EXPIRED);
        answers.add(CSChannel.ERR_TOKEN_EXPIRED);
        channel.send("b".getBytes(), 1002, callback);
        // Two expiries in a row are retried only once. The second expiry reaches onError with code
        // 401, the value of ERR_TOKEN_EXPIRED.
        assertEquals("error 1002 401 refused", next());
        channel.disconnect();
    }

    @Test
    public void closingTheChannelFailsWaitingRequestsAndRefusesNewOnes() throws Exception {
        CSChannel channel = open(null);
        // -1 leaves request 1001 unanswered, so it is still waiting when disconnect runs.
        answers.add(-1);
        channel.send("a".getBytes(), 1001, callback);
        channel.disconnect();
        assertEquals("disconnected 1001", next());
        channel.send("b".getBytes(), 1002, callback);
        assertEquals("disconnected 1002", next());
        // Each request produced exactly one outcome.
        assertTrue(outcomes.isEmpty());

        // With no endpoint the IM send fails, and the channel reports onSendFailed instead of a
        // timeout.
        TIMManager.setEndpoint(null);
        CSChannel unserved = open(null);
        unserved.send("c".getBytes(), 1003, callback);
        assertEquals("send failed 1003", next());
        unserved.disconnect();
    }
}
