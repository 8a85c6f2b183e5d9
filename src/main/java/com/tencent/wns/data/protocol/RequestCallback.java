package com.tencent.wns.data.protocol;

/**
 * Result of one request sent on a WNS session. onSuccess carries the decoded answer, onData a
 * business payload alone, onFailure a WNS error code.
 */
public interface RequestCallback {

    void onSuccess(long uin, int code, Object data, boolean hasMore);

    void onData(long uin, boolean hasMore, byte[] data);

    void onFailure(long uin, int code, String msg);
}
