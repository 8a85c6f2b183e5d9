/*
 * Sends a WNS request for cmd through the shared WnsClient and returns this object. The response
 * listener is passed on unchanged, and the error listener is wrapped: a WnsFarUnreachedListener
 * gets the command and the code as bytes, and any other listener gets the bare code.
 */
package com.tencent.hy.kernel.cs.wns;

import com.tencent.mobileqq.pb.MessageMicro;

/**
 * A plain WNS request, sent without the A2 forward wrapper of {@link A2AuthWnsTask}.
 */
public final class WnsRequest {

    public String cmd;
    public WnsResponseListener responseListener;
    public ErrorListener errorListener;

    public WnsRequest send(MessageMicro message) {
        return send(message.toByteArray());
    }

    public WnsRequest send(byte[] payload) {
        // The fields are copied into locals so the error callback uses the values from when send
        // was called, even if cmd or errorListener on this object change later.
        final String cmd = this.cmd;
        final ErrorListener errorListener = this.errorListener;
        WnsClient.getInstance().sendRequest(cmd, payload, responseListener, new ErrorListener() {
            @Override
            public void onError(int code) {
                // When errorListener is null, errors are dropped.
                if (errorListener instanceof WnsFarUnreachedListener) {
                    ((WnsFarUnreachedListener) errorListener).onError(cmd, WnsFarUnreachedListener.codeBytes(code));
                } else if (errorListener != null) {
                    errorListener.onError(code);
                }
            }
        });
        return this;
    }
}
