package com.tencent.qt.framework.crypt;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests (16 raw bytes) of a string's UTF-8 bytes or of a whole stream.
 */
public final class MD5 {
    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] encode(byte[] data) {
        return digest().digest(data);
    }

    public static byte[] encode(String text) {
        try {
            return encode(text.getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads the stream to its end; the caller closes it.
     */
    public static byte[] encode(InputStream in) throws IOException {
        MessageDigest md = digest();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            md.update(buffer, 0, n);
        }
        return md.digest();
    }
}
