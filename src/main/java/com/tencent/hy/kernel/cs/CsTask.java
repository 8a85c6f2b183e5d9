package com.tencent.hy.kernel.cs;

/**
 * Hands a received packet to the callback of the pending request with its sequence; the request
 * is then no longer pending, so it can no longer time out.
 */
public final class CsTask implements Runnable {
    private final CsRequestManager manager;
    private final short sequence;
    private final int command;
    private final byte[] payload;

    public CsTask(CsRequestManager manager, short sequence, int command, byte[] payload) {
        this.manager = manager;
        this.sequence = sequence;
        this.command = command;
        this.payload = payload;
    }

    @Override
    public void run() {
        PendingRequest request = manager.pending.remove(sequence);
        if (request != null && request.cmd == command && request.responseCallback != null) {
            request.responseCallback.onResponse(payload);
        }
    }
}
