package com.tencent.od.app.newloginprocess.core.cschannel;

/**
 * The outcome of one request sent over a CSChannel. Each request gets exactly one of these calls;
 * request is the body that was sent and cmd its command, so a callback can send it again.
 */
public interface CSChannelCallback {
    void onSuccess(byte[] response, byte[] request, int cmd);

    /** The server answered with a non-zero error code. */
    void onError(byte[] response, byte[] request, int cmd, int errorCode, String errorMsg);

    /** No answer came within the channel's timeout. */
    void onTimeout(byte[] request, int cmd);

    /** The transport could not send the request. */
    void onSendFailed(byte[] request, int cmd);

    /** The channel was closed before the request was answered. */
    void onDisconnected(byte[] request, int cmd);
}
