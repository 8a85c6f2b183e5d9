/*
 * Inflates zlib-compressed bytes from a slice of an array into a stream and returns how many
 * decompressed bytes it wrote.
 */
package com.tencent.hy.common.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.InflaterInputStream;

public final class InflateUtil {
    public static int inflateInto(byte[] data, int offset, int length,
            OutputStream out) throws IOException {
        int written = 0;

        InflaterInputStream decompressor = new InflaterInputStream(
                new ByteArrayInputStream(data, offset, length));

        byte[] buffer = new byte[2048];

        try {
            int count;

            // Copies 2 KB at a time until read returns -1 at the end of the data.
            while ((count = decompressor.read(buffer)) >= 0) {
                out.write(buffer, 0, count);
                written += count;
            }
        } finally {
            // Only the decompressor is closed; out stays open for the caller.
            decompressor.close();
        }
        return written;
    }
}
