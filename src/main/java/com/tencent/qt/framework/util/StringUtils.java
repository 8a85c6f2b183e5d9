/*
 * Formats bytes for log output, for example bytes 0a ff as "0a ff".
 */
package com.tencent.qt.framework.util;

public final class StringUtils {
    /**
     * The bytes data[offset .. offset+length) as space-separated two-digit hex, for logs.
     */
    public static String bytesToHexes(byte[] data, int offset, int length) {
        StringBuilder sb = new StringBuilder(length * 3);
        // Clamping to data.length makes an overlong length stop at the array end instead of
        // throwing.
        int end = Math.min(data.length, offset + length);
        for (int i = offset; i < end; i++) {
            if (i > offset) {
                sb.append(' ');
            }
            sb.append(String.format("%02x", data[i] & 0xff));
        }
        return sb.toString();
    }
}
