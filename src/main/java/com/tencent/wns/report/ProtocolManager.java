package com.tencent.wns.report;

import com.tencent.wns.data.protocol.RequestCallback;
import com.tencent.wns.log.WnsLog;
import com.tencent.wns.session.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the service's statistics and sends them as one "wns.report" request (a line per
 * message) on the session: on flush when {@link #immediate} is set or 20 are waiting, and when the
 * ReportScheduler's period ends. Unsent messages are kept (the newest 200) for the next try.
 */
public final class ProtocolManager {

    private static final ProtocolManager INSTANCE = new ProtocolManager();
    private static final int BATCH = 20;
    private static final int MAX_KEPT = 200;

    public volatile boolean immediate;
    private final List<ProtocolMessage> pending = new ArrayList<ProtocolMessage>();

    public static ProtocolManager getInstance() {
        return INSTANCE;
    }

    public ProtocolMessage newMessage() {
        return new ProtocolMessage().put(1, System.currentTimeMillis());
    }

    public void add(ProtocolMessage message) {
        synchronized (pending) {
            pending.add(message);
            while (pending.size() > MAX_KEPT) {
                pending.remove(0);
            }
        }
    }

    public static void report(String command, long uin, int code) {
        reportCount(command, uin, code, 1, false);
    }

    public static void reportError(String command, long uin, int code) {
        reportCount(command, uin, code, 1, true);
    }

    public static void reportCount(String command, long uin, int code, int count, boolean now) {
        ProtocolManager pm = getInstance();
        pm.add(pm.newMessage().put(9, uin).put(10, command).put(11, code).put(13, count));
        if (now) {
            pm.immediate = true;
        }
        pm.flush();
    }

    /** Sends what is waiting when asked to now or when a batch is full. */
    public void flush() {
        if (immediate || size() >= BATCH) {
            send();
        }
    }

    private int size() {
        synchronized (pending) {
            return pending.size();
        }
    }

    /** Sends every waiting message; those that do not reach the server are kept. */
    public void send() {
        final List<ProtocolMessage> batch;
        synchronized (pending) {
            if (pending.isEmpty()) {
                return;
            }
            batch = new ArrayList<ProtocolMessage>(pending);
            pending.clear();
        }
        immediate = false;
        StringBuilder body = new StringBuilder();
        for (ProtocolMessage m : batch) {
            body.append(m).append('\n');
        }
        SessionManager.getInstance().transfer(0L, body.toString().getBytes(), "wns.report", false, false, 60000,
                (byte) 0, new RequestCallback() {
                    @Override
                    public void onSuccess(long uin, int code, Object data, boolean hasMore) {
                    }

                    @Override
                    public void onData(long uin, boolean hasMore, byte[] data) {
                    }

                    @Override
                    public void onFailure(long uin, int code, String msg) {
                        WnsLog.warn("ProtocolManager", "report failed " + code + ", kept " + batch.size());
                        synchronized (pending) {
                            pending.addAll(0, batch);
                        }
                    }
                });
    }
}
