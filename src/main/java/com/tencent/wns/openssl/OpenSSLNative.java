package com.tencent.wns.openssl;

import com.tencent.base.os.Native;

/**
 * The OpenSSL library that the secret channel needs. It is loaded once, on the first question;
 * without it the channel is not built and auth requests go out directly.
 */
public final class OpenSSLNative {

    private static Boolean loaded;

    private OpenSSLNative() {
    }

    public static synchronized boolean isLoaded() {
        if (loaded == null) {
            loaded = Native.loadLibrary("wnsopenssl");
        }
        return loaded;
    }
}
