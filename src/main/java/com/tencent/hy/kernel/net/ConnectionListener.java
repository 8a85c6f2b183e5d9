package com.tencent.hy.kernel.net;

/**
 * Keeps a proxy connection alive: told when it connects and when its state changes (1 socket
 * lost, 2 hellos unanswered, 3 reconnect due).
 */
public interface ConnectionListener {
    void sendState(int state);

    void onConnected();
}
