/*
 * Turns bytes into hexadecimal text by looking up each half-byte in one of two digit tables; the
 * one-argument form uses capitals.
 */
package com.tencent.hy.common.utils;

/** Writes bytes as hexadecimal text, two digits a byte, in capitals unless lowerCase. */
public final class BytesUtils {

    private static final char[] UPPER = "0123456789ABCDEF".toCharArray();
    private static final char[] LOWER = "0123456789abcdef".toCharArray();

    private BytesUtils() {
    }

    public static String toHexString(byte[] bytes) {
        return toHexString(bytes, false);
    }

    public static String toHexString(byte[] bytes, boolean lowerCase) {
        if (bytes == null) {
            return null;
        }
        char[] digits = lowerCase ? LOWER : UPPER;
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The shift keeps the sign, but the mask drops it: byte -85 gives (-85 >> 4) & 0xf =
            // 10 and -85 & 0xf = 11, so "AB".
            out[2 * i] = digits[(bytes[i] >> 4) & 0xf];
            out[2 * i + 1] = digits[bytes[i] & 0xf];
        }
        return new String(out);
    }
}
