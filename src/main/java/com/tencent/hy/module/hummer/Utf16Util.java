package com.tencent.hy.module.hummer;

/**
 * The room protocol sends names as little-endian UTF-16, while Java's "utf-16" decoder reads
 * big-endian unless a byte-order mark says otherwise.
 */
public final class Utf16Util {
    private Utf16Util() {
    }

    /** Swaps each pair of bytes in place, turning little-endian UTF-16 into big-endian. */
    public static void prepare(byte[] data) {
        if (data == null) {
            return;
        }
        for (int i = 0; i + 1 < data.length; i += 2) {
            byte b = data[i];
            data[i] = data[i + 1];
            data[i + 1] = b;
        }
    }
}
