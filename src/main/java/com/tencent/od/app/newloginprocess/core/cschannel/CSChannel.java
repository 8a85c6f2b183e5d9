/*
 * Runs request and answer exchanges with one server peer over a swappable transport. send numbers
 * each request and stores it in the pending map; transmit then encodes it with the login's current
 * token, arms a timeout on the timer thread and hands the packet to the current sender. The
 * receiver built in the constructor passes matching packets to onPacket, which sends sequence 0 to
 * the push listener and otherwise completes the pending entry. Whichever path removes an entry
 * first (answer, timeout, send failure or disconnect) is the only one that calls its callback.
 */
package com.tencent.od.app.newloginprocess.core.cschannel;

import com.tencent.od.app.newloginprocess.core.LoginSession;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The client-server channel of the od rooms: each request is one packet to the server peer,
 * answered by a packet with the same sequence number; packets with sequence 0 are the server's
 * pushes. The transport (a CSChannelListener) carries the packets.
 *
 * Request packet: seq, cmd (int), app id, uin (long), server, service, business, token, sig (UTF),
 * body length (int), body. Answer and push packet: seq, cmd, error code (int), error message (UTF),
 * body length (int), body.
 */
public final class CSChannel {
    /** The error code with which the server refuses an expired token. */
    public static final int ERR_TOKEN_EXPIRED = 401;
    /**
     * Counted from each transmit, not from send.
     */
    static final long TIMEOUT_MS = 15000;
    static final String REQUEST_TAG = "C2S";

    /** Takes the server's pushes. */
    public interface PushListener {
        void onPush(int cmd, byte[] data);
    }

    public static final class CSChannelException extends Exception {
        public CSChannelException(String message) {
            super(message);
        }
    }

    static final class Pending {
        final byte[] body;
        final int cmd;
        final CSChannelCallback callback;
        /**
         * Set on the first expired-token answer, so a request is refreshed and resent at most
         * once.
         */
        boolean retried;

        Pending(byte[] body, int cmd, CSChannelCallback callback) {
            this.body = body;
            this.cmd = cmd;
            this.callback = callback;
        }
    }

    /** Guards the transport: listener, sender and receiver are swapped under it. */
    public final Object lock = new Object();
    public CSChannelListener listener;
    public CSChannelListener.Sender sender;
    public CSChannelListener.Receiver receiver;

    private final String server;
    private final long appId;
    private final LoginSession connection;
    private final String service;
    private final long uin;
    private final String peer;
    private final String tag;
    private final PushListener pushListener;
    private final String business;
    private final String sig;
    /**
     * Requests still waiting for an outcome, keyed by sequence number; its monitor also guards
     * nextSeq and closed.
     */
    private final Map<Integer, Pending> pending = new HashMap<>();
    /**
     * A single daemon thread runs both the timeouts and the token refreshes, so a slow
     * refreshToken delays any timeouts that fall due meanwhile.
     */
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "CSChannel");
            t.setDaemon(true);
            return t;
        }
    });
    /**
     * Starts at 1, so the first requests never share the push sequence 0.
     */
    private int nextSeq = 1;
    private boolean closed;

    public CSChannel(String server, long appId, LoginSession connection, String service, long uin, String peer, String tag,
                     PushListener pushListener, String business, String sig, CSChannelListener listener) throws CSChannelException {
        if (connection == null || listener == null || peer == null) {
            throw new CSChannelException("CSChannel needs a login, a transport and a peer");
        }
        // server and sig become empty text when null, because writeUTF cannot write null.
        this.server = server == null ? "" : server;
        this.appId = appId;
        this.connection = connection;
        this.service = service;
        this.uin = uin;
        this.peer = peer;
        this.tag = tag;
        this.pushListener = pushListener;
        this.business = business;
        this.sig = sig == null ? "" : sig;
        this.receiver = new CSChannelListener.Receiver() {
            @Override
            public void onReceive(String from, String packetTag, byte[] packet) {
                // Only packets from the constructor's peer with the constructor's tag reach
                // onPacket; anything else the transport delivers is ignored.
                if (CSChannel.this.peer.equals(from) && CSChannel.this.tag.equals(packetTag)) {
                    onPacket(packet);
                }
            }
        };
        synchronized (lock) {
            this.listener = listener;
            this.sender = listener.createSender();
            listener.register(receiver);
        }
    }

    /** Sends body as command cmd; the callback gets the outcome on the transport's or the timer's thread. */
    public void send(byte[] body, int cmd, CSChannelCallback callback) {
        final int seq;
        final Pending request = new Pending(body, cmd, callback);
        // Checking closed and storing the entry in one step means a request is either refused at
        // once or later reached by disconnect's sweep. It is stored before transmitting, so a
        // quick answer finds it.
        synchronized (pending) {
            if (closed) {
                callback.onDisconnected(body, cmd);
                return;
            }
            seq = nextSeq++;
            pending.put(seq, request);
        }
        transmit(seq, request);
    }

    private void transmit(final int seq, final Pending request) {
        byte[] packet;
        try {
            // The token is read on every transmit, so a resend after refreshToken carries the new
            // one. A string longer than writeUTF's 65535-byte limit makes encoding throw, which
            // ends as onSendFailed.
            packet = encodeRequest(seq, request.cmd, connection.getToken(), request.body);
        } catch (IOException e) {
            fail(seq, false);
            return;
        }
        timer.schedule(new Runnable() {
            @Override
            public void run() {
                Pending timedOut = take(seq);
                if (timedOut != null) {
                    timedOut.callback.onTimeout(timedOut.body, timedOut.cmd);
                }
            }
        }, TIMEOUT_MS, TimeUnit.MILLISECONDS);
        // The sender is read under the lock but used outside it, so the packet goes to the
        // transport that is current at that moment and a swap does not wait on the send.
        CSChannelListener.Sender current;
        synchronized (lock) {
            current = sender;
        }
        current.send(peer, REQUEST_TAG, packet, new CSChannelListener.SendResult() {
            @Override
            public void onSent() {
            }

            @Override
            public void onFailed(int code, String message) {
                fail(seq, false);
            }
        });
    }

    /**
     * Removal under the monitor makes each outcome happen once: the first caller gets the entry
     * and later callers get null.
     */
    private Pending take(int seq) {
        synchronized (pending) {
            return pending.remove(seq);
        }
    }

    private void fail(int seq, boolean disconnected) {
        Pending request = take(seq);
        if (request != null) {
            if (disconnected) {
                request.callback.onDisconnected(request.body, request.cmd);
            } else {
                request.callback.onSendFailed(request.body, request.cmd);
            }
        }
    }

    void onPacket(byte[] packet) {
        final int seq;
        final int cmd;
        final int errorCode;
        final String errorMsg;
        final byte[] body;
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet));
            seq = in.readInt();
            cmd = in.readInt();
            errorCode = in.readInt();
            errorMsg = in.readUTF();
            body = new byte[in.readInt()];
            in.readFully(body);
        } catch (IOException e) {
            return;
        }
        // Sequence 0 is a push and never touches pending; with no push listener it is dropped.
        if (seq == 0) {
            if (pushListener != null) {
                pushListener.onPush(cmd, body);
            }
            return;
        }
        final Pending request;
        synchronized (pending) {
            request = pending.get(seq);
            if (request == null) {
                return;
            }
            // An expired token is refreshed once and the same request sent again.
            if (errorCode == ERR_TOKEN_EXPIRED && !request.retried && !closed) {
                request.retried = true;
                // The refresh runs on the timer thread, not the transport's, and the entry stays
                // in pending meanwhile, so timeout and disconnect still apply. If refreshToken
                // fails, the expired-token answer is reported as the error.
                timer.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (connection.refreshToken()) {
                            transmit(seq, request);
                        } else {
                            Pending refused = take(seq);
                            if (refused != null) {
                                refused.callback.onError(body, refused.body, refused.cmd, errorCode, errorMsg);
                            }
                        }
                    }
                });
                return;
            }
            // Removed while still under the monitor, so no timeout or disconnect can also report
            // this request.
            pending.remove(seq);
        }
        if (errorCode == 0) {
            request.callback.onSuccess(body, request.body, request.cmd);
        } else {
            request.callback.onError(body, request.body, request.cmd, errorCode, errorMsg);
        }
    }

    /** Closes the channel: the transport stops and every request still waiting gets onDisconnected. */
    public void disconnect() {
        synchronized (lock) {
            listener.unregister(receiver);
            listener.stop();
        }
        List<Integer> seqs;
        synchronized (pending) {
            // closed is set under the same monitor before the sweep, so a send racing with
            // disconnect is refused rather than left pending; the keys are copied because fail
            // removes entries.
            closed = true;
            seqs = new ArrayList<>(pending.keySet());
        }
        for (int seq : seqs) {
            fail(seq, true);
        }
        // shutdownNow cancels the timeouts still armed, whose requests have just been reported as
        // disconnected.
        timer.shutdownNow();
    }

    /**
     * Writes the request layout from the class comment: ints and longs big-endian, each string as
     * a two-byte length plus modified UTF-8, and then the body after its int length, so a 10-byte
     * body follows the int 10.
     */
    private byte[] encodeRequest(int seq, int cmd, String token, byte[] body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(seq);
        out.writeInt(cmd);
        out.writeLong(appId);
        out.writeLong(uin);
        out.writeUTF(server);
        out.writeUTF(service);
        out.writeUTF(business);
        out.writeUTF(token == null ? "" : token);
        out.writeUTF(sig);
        out.writeInt(body.length);
        out.write(body);
        out.flush();
        return bytes.toByteArray();
    }
}
