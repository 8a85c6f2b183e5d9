/*
 * Stateless helpers. Readers pull exact byte counts through readBytes and turn them into numbers
 * with parseNumber. The length-prefixed readers read the length first and then that many bytes,
 * and writeNumber is the inverse of parseNumber.
 */
package com.tencent.qt.framework.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes the fixed-size numbers and length-prefixed fields of the binary protocols.
 * Numbers are unsigned; without an endian flag they are big-endian (network order).
 */
public final class IOUtils {

    /**
     * Loops because InputStream.read may return fewer bytes than asked; a stream that ends early
     * throws EOFException instead of giving a short array, and length 0 returns an empty array
     * without reading.
     */
    public static byte[] readBytes(InputStream in, int length) throws IOException {
        byte[] data = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(data, read, length - read);
            if (n < 0) {
                throw new EOFException("need " + length + " bytes, got " + read);
            }
            read += n;
        }
        return data;
    }

    /**
     * The result is unsigned: four bytes ff ff ff ff give 4294967295, which is why 4-byte readers
     * return long.
     */
    public static long readNumber(InputStream in, int bytes, boolean bigEndian) throws IOException {
        return parseNumber(readBytes(in, bytes), 0, bytes, bigEndian);
    }

    public static long readInt(InputStream in) throws IOException {
        return readNumber(in, 4, true);
    }

    public static long readInt(InputStream in, boolean bigEndian) throws IOException {
        return readNumber(in, 4, bigEndian);
    }

    /**
     * Two bytes fit an int as 0 to 65535, so the cast loses nothing.
     */
    public static int readShort(InputStream in) throws IOException {
        return (int) readNumber(in, 2, true);
    }

    public static int readShort(InputStream in, boolean bigEndian) throws IOException {
        return (int) readNumber(in, 2, bigEndian);
    }

    /**
     * A field with a one-byte length before it.
     */
    public static byte[] readCLenData(InputStream in) throws IOException {
        // The length byte is unsigned, so the field holds 0 to 255 bytes.
        return readBytes(in, (int) readNumber(in, 1, true));
    }

    /**
     * A field with a two-byte length before it.
     */
    public static byte[] readWLenData(InputStream in, boolean bigEndian) throws IOException {
        // readShort gives 0 to 65535, so the length is never negative.
        return readBytes(in, readShort(in, bigEndian));
    }

    /**
     * A string with a one-byte length before it, in the given charset.
     */
    public static String readCString(InputStream in, String charset) throws IOException {
        return new String(readCLenData(in), charset);
    }

    public static void writeNumber(OutputStream out, long value, int bytes, boolean bigEndian) throws IOException {
        for (int i = 0; i < bytes; i++) {
            // Example: 258 as 2 bytes big-endian writes 01 then 02, little-endian 02 then 01; bits
            // above the written bytes are dropped, so 65536 as 2 bytes writes 00 00.
            int shift = 8 * (bigEndian ? bytes - 1 - i : i);
            out.write((int) (value >>> shift) & 0xff);
        }
    }

    public static void writeInt(OutputStream out, long value) throws IOException {
        writeNumber(out, value, 4, true);
    }

    public static void writeInt(OutputStream out, long value, boolean bigEndian) throws IOException {
        writeNumber(out, value, 4, bigEndian);
    }

    public static void writeShort(OutputStream out, int value) throws IOException {
        writeNumber(out, value, 2, true);
    }

    public static long parseNumber(byte[] data, int offset, int bytes, boolean bigEndian) {
        long value = 0;
        for (int i = 0; i < bytes; i++) {
            // Masking to 0..255 stops sign extension before the shift; example: 01 02 gives 258
            // big-endian and 513 little-endian.
            int b = data[offset + (bigEndian ? i : bytes - 1 - i)] & 0xff;
            value = (value << 8) | b;
        }
        return value;
    }

    public static int parseShort(byte[] data, boolean bigEndian) {
        return (int) parseNumber(data, 0, 2, bigEndian);
    }

    public static long parseInteger(byte[] data, boolean bigEndian) {
        return parseNumber(data, 0, 4, bigEndian);
    }

    public static boolean startWiths(byte[] data, byte[] prefix) {
        // Null input or a prefix longer than data gives false; an empty prefix matches any
        // non-null data.
        if (data == null || prefix == null || data.length < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (data[i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    public static boolean endWiths(byte[] data, byte[] suffix) {
        if (data == null || suffix == null || data.length < suffix.length) {
            return false;
        }
        // Compares only the last suffix.length bytes of data.
        int start = data.length - suffix.length;
        for (int i = 0; i < suffix.length; i++) {
            if (data[start + i] != suffix[i]) {
                return false;
            }
        }
        return true;
    }
}
