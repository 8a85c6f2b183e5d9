package com.tencent.hy.kernel.cs.wns;

import java.nio.ByteBuffer;

/**
 * An error listener told the command that failed; the error code comes as its four big-endian
 * bytes.
 */
public abstract class WnsFarUnreachedListener implements ErrorListener {

    public abstract void onError(String cmd, byte[] rsp);

    @Override
    public void onError(int code) {
        onError(null, codeBytes(code));
    }

    static byte[] codeBytes(int code) {
        return ByteBuffer.allocate(4).putInt(code).array();
    }
}
