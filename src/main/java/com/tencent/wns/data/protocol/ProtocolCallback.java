package com.tencent.wns.data.protocol;

/**
 * A request callback that takes answers only as onSuccess/onFailure: a reply that carries data
 * alone is handed on as a success with code 0 and the data.
 */
public abstract class ProtocolCallback implements RequestCallback {

    @Override
    public void onData(long uin, boolean hasMore, byte[] data) {
        onSuccess(uin, 0, data, hasMore);
    }
}
