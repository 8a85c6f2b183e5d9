package com.tencent.qt.base.common;

/**
 * The life of a media connection, as a channel reports it.
 */
public interface ConnectionListener {
    void onPrepareConnect(long id);

    void onConnected(long id, String url, long connectTime);

    void onPrepareDisconnect();

    void onDisconnect(String url, long connected, String reason);

    void onTimeout(String url, String reason);

    void onError(int errorType, int code, String message);
}
