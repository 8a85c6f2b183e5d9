package com.tencent.hy.common.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Turns a text, as a URL, into a fixed name that a file can take: its MD5 in hexadecimal. */
public final class HashUtils {

    private HashUtils() {
    }

    public static String hash(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return BytesUtils.toHexString(digest.digest(text.getBytes("UTF-8")), true);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
