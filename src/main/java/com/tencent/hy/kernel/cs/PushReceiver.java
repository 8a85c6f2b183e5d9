package com.tencent.hy.kernel.cs;

/**
 * Hands the pushes of one command to a listener through {@link CsDispatcher}.
 */
public class PushReceiver {

    protected final int cmd;
    protected PacketListener listener;

    public PushReceiver(int cmd) {
        this.cmd = cmd;
    }

    public final PushReceiver setListener(PacketListener listener) {
        this.listener = listener;
        return this;
    }

    public final PushReceiver register() {
        CsDispatcher.getInstance().register(cmd, listener);
        return this;
    }

    public final void unregister() {
        CsDispatcher.getInstance().unregister(cmd, listener);
    }
}
