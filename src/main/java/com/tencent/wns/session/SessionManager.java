package com.tencent.wns.session;

import com.tencent.wns.data.ErrorCodes;
import com.tencent.wns.data.protocol.Request;
import com.tencent.wns.data.push.BusinessPushHandler;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.QMF_PROTOCAL.RetryInfo;
import com.tencent.wns.data.protocol.RequestCallback;
import com.tencent.wns.log.WnsLog;
import com.tencent.wns.service.WnsGlobal;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps the service's session to the WNS access server (the address WnsGlobal's server setting
 * gives) and matches each answer to its request by seq. Requests go out in order on one sender
 * thread, which opens the session first when needed; a request without an answer in its timeout
 * fails with READ_TIMEOUT, and all open requests fail when the connection drops.
 */
public final class SessionManager implements Session.Listener {

    private static final SessionManager INSTANCE = new SessionManager();
    private static final int CONNECT_TIMEOUT = 15000;

    /** 0 no session, 1 opening, 2 master session open (3 and 4: a slaver session serves). */
    public volatile int state = 0;
    public volatile Session masterSession;
    /** A second session; this manager opens none, so it stays null unless one is handed in. */
    public volatile Session slaverSession;
    /** The uin and retry count of the heartbeat being sent, and the runtime state it was sent in. */
    public volatile long heartbeatUin;
    public volatile int heartbeatRetryCount;
    public volatile WnsGlobal.RuntimeState runtimeState = WnsGlobal.RuntimeState.Foreground;
    private final Map<Long, Boolean> offline = new ConcurrentHashMap<Long, Boolean>();

    private final AtomicInteger seq = new AtomicInteger(0);
    private final Map<Integer, Pending> pending = new ConcurrentHashMap<Integer, Pending>();
    private final ScheduledExecutorService sender = Executors.newSingleThreadScheduledExecutor();

    private static final class Pending {
        final long uin;
        final RequestCallback callback;
        ScheduledFuture<?> timeout;

        Pending(long uin, RequestCallback callback) {
            this.uin = uin;
            this.callback = callback;
        }
    }

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public boolean isSessionOpened() {
        Session s = masterSession;
        return state == 2 && s != null && s.isOpened();
    }

    /**
     * Connects to the configured server unless a session to it is open (one to an address that
     * is no longer configured is closed first); false when that fails.
     */
    public synchronized boolean openSession(long uin) {
        String addr = WnsGlobal.getServerAddress();
        Session current = masterSession;
        if (isSessionOpened() && (current.host + ":" + current.port).equals(addr)) {
            return true;
        }
        if (current != null) {
            current.close();
        }
        int colon = addr == null ? -1 : addr.lastIndexOf(':');
        if (colon <= 0) {
            WnsLog.error("SessionManager", "openSession of " + uin + ": no server address, set " + WnsGlobal.SERVER_ADDRESS_KEY);
            return false;
        }
        state = 1;
        Session session = new Session(addr.substring(0, colon), Integer.parseInt(addr.substring(colon + 1).trim()), this);
        if (session.open(CONNECT_TIMEOUT)) {
            masterSession = session;
            state = 2;
            return true;
        }
        state = 0;
        return false;
    }

    /** Sends one business request; the callback gets exactly one final answer. */
    public void transfer(final long uin, final byte[] busiData, final String command, boolean tlvMode,
                         final boolean needCompress, final int timeout, byte priority, final RequestCallback callback) {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                if (!openSession(uin)) {
                    int code = WnsGlobal.getServerAddress() == null ? ErrorCodes.NO_SERVER : ErrorCodes.CONNECT_FAILED;
                    fail(uin, callback, code);
                    return;
                }
                final Session.Packet p = new Session.Packet();
                p.seq = seq.incrementAndGet();
                p.type = Session.TYPE_REQUEST;
                p.uin = uin;
                p.command = command;
                p.payload = needCompress ? Session.deflate(busiData) : busiData;
                p.flags = needCompress ? Session.FLAG_COMPRESSED : 0;
                Pending call = new Pending(uin, callback);
                pending.put(p.seq, call);
                call.timeout = sender.schedule(new Runnable() {
                    @Override
                    public void run() {
                        Pending expired = pending.remove(p.seq);
                        if (expired != null) {
                            fail(uin, expired.callback, ErrorCodes.READ_TIMEOUT);
                        }
                    }
                }, timeout > 0 ? timeout : 60000, TimeUnit.MILLISECONDS);
                WnsLog.info("SessionManager", "send " + command + " seq=" + p.seq + " uin=" + uin);
                Session s = masterSession;
                if ((s == null || !s.send(p)) && pending.remove(p.seq) != null) {
                    call.timeout.cancel(false);
                    fail(uin, callback, ErrorCodes.SEND_FAILED);
                }
            }
        });
    }

    /** A business request that repeats an earlier one (its RetryInfo names it); answered like transfer. */
    public void transfer(long uin, byte[] busiData, String command, boolean tlvMode, boolean needCompress, int timeout,
                         RetryInfo retryInfo, byte priority, RequestCallback callback) {
        if (retryInfo != null && retryInfo.RetryCount > 0) {
            WnsLog.info("SessionManager", "retry " + retryInfo.RetryCount + " of pkg " + retryInfo.PkgId + ": " + command);
        }
        transfer(uin, busiData, command, tlvMode, needCompress, timeout, priority, callback);
    }

    /** Sends a request once more after its token was renewed (token type given), with the time left. */
    public void retransfer(long uin, byte[] busiData, String command, boolean tlvMode, boolean needCompress, int retryFlag,
                           int timeout, RetryInfo retryInfo, byte priority, int tokenType, RequestCallback callback) {
        RetryInfo retry = retryInfo == null ? new RetryInfo() : retryInfo;
        retry.Flag = (short) retryFlag;
        retry.RetryCount++;
        WnsLog.info("SessionManager", "retransfer " + command + " after renewing token type " + tokenType);
        transfer(uin, busiData, command, tlvMode, needCompress, timeout, retry, priority, callback);
    }

    /** Marks the uin offline (online false) or back online; an offline uin counts as not connected. */
    public void setOffline(long uin, boolean online) {
        offline.put(uin, !online);
    }

    public boolean isOffline(long uin) {
        return Boolean.TRUE.equals(offline.get(uin));
    }

    /** Takes the runtime state that the next heartbeat is sent in. */
    public void prepareHeartbeat() {
        runtimeState = WnsGlobal.getRuntimeState();
    }

    /** Sends a heartbeat frame (type in the payload) for the uin on the session given, else the master session. */
    public boolean sendHeartbeat(long uin, Session session, int seqNo, boolean needAnswer, byte type) {
        Session s = session != null ? session : masterSession;
        if (s == null) {
            return false;
        }
        Session.Packet p = new Session.Packet();
        p.seq = seqNo != 0 ? seqNo : seq.incrementAndGet();
        p.type = Session.TYPE_HEARTBEAT;
        p.uin = uin;
        p.command = "wns.heartbeat";
        p.payload = new byte[]{type};
        WnsLog.info("SessionManager", "heartbeat type=" + type + " uin=" + uin);
        return s.send(p);
    }

    public void closeSlaverSession() {
        Session s = slaverSession;
        slaverSession = null;
        if (s != null) {
            s.close();
        }
        if (state == 3 || state == 4) {
            state = isSessionOpened() ? 2 : 0;
        }
    }

    /** Sends a service request; false when no server address is set to send it to. */
    public boolean sendRequest(final Request request) {
        final RequestCallback callback = request.getCallback();
        transfer(request.getUin(), request.getBusiData(), request.getCommand(), false, false, request.getTimeout(),
                (byte) 0, callback == null ? null : new RequestCallback() {
                    @Override
                    public void onSuccess(long uin, int code, Object data, boolean hasMore) {
                        Session.Packet packet = (Session.Packet) data;
                        Object answer;
                        try {
                            answer = request.decode(packet);
                        } catch (IOException | RuntimeException e) {
                            WnsLog.warn("SessionManager", "bad answer to " + request.getCommand(), e);
                            callback.onFailure(uin, ErrorCodes.BAD_ANSWER, ErrorCodes.getErrorMessage(ErrorCodes.BAD_ANSWER));
                            return;
                        }
                        callback.onSuccess(uin, packet.bizCode, answer, hasMore);
                    }

                    @Override
                    public void onData(long uin, boolean hasMore, byte[] data) {
                        callback.onData(uin, hasMore, data);
                    }

                    @Override
                    public void onFailure(long uin, int code, String msg) {
                        callback.onFailure(uin, code, msg);
                    }
                });
        return WnsGlobal.getServerAddress() != null;
    }

    /** Tells the server (when asked) that the account leaves, then closes the session. */
    public void logout(final long uin, final boolean tellServer) {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                Session s = masterSession;
                if (s == null) {
                    return;
                }
                if (tellServer && isSessionOpened()) {
                    Session.Packet p = new Session.Packet();
                    p.seq = seq.incrementAndGet();
                    p.type = Session.TYPE_REQUEST;
                    p.uin = uin;
                    p.command = "wns.logout";
                    s.send(p);
                }
                s.close();
            }
        });
    }

    private static void fail(long uin, RequestCallback callback, int code) {
        if (callback != null) {
            callback.onFailure(uin, code, ErrorCodes.getErrorMessage(code));
        }
    }

    @Override
    public void onPacket(Session session, Session.Packet packet) {
        if (packet.type == Session.TYPE_PUSH) {
            QmfDownstream stream = new QmfDownstream();
            stream.Uin = packet.uin;
            stream.ServiceCmd = packet.command;
            stream.BusiBuff = (packet.flags & Session.FLAG_COMPRESSED) != 0 ? Session.inflate(packet.payload) : packet.payload;
            BusinessPushHandler.getInstance().handlePush(stream);
            return;
        }
        if (packet.type != Session.TYPE_RESPONSE) {
            WnsLog.info("SessionManager", "server packet type=" + packet.type + " cmd=" + packet.command);
            return;
        }
        boolean hasMore = (packet.flags & Session.FLAG_MORE) != 0;
        Pending call = hasMore ? pending.get(packet.seq) : pending.remove(packet.seq);
        if (call == null) {
            WnsLog.warn("SessionManager", "answer to unknown seq " + packet.seq);
            return;
        }
        if (!hasMore) {
            call.timeout.cancel(false);
        }
        if ((packet.flags & Session.FLAG_COMPRESSED) != 0) {
            packet.payload = Session.inflate(packet.payload);
        }
        if (call.callback == null) {
            return;
        }
        if (packet.wnsCode != 0) {
            call.callback.onFailure(call.uin, packet.wnsCode, packet.errorMessage);
        } else {
            call.callback.onSuccess(call.uin, 0, packet, hasMore);
        }
    }

    @Override
    public void onClosed(Session session) {
        if (session != masterSession) {
            return;
        }
        state = 0;
        masterSession = null;
        for (Integer key : pending.keySet()) {
            Pending call = pending.remove(key);
            if (call != null) {
                call.timeout.cancel(false);
                fail(call.uin, call.callback, ErrorCodes.CONNECT_FAILED);
            }
        }
    }
}
