package com.tencent.wns.data.protocol;

/**
 * A request callback for the auth requests: a reply that carries data alone (a push on the way) is
 * handed to onPush.
 */
public abstract class ProtocolCallback implements RequestCallback {

    public abstract void onPush(long uin, boolean hasMore, byte[] data);

    @Override
    public void onData(long uin, boolean hasMore, byte[] data) {
        onPush(uin, hasMore, data);
    }
}
