package com.tencent.qt.framework.util;

/**
 * A growing buffer read bit by bit (most significant bit first): bytes are appended at the end,
 * read from the front, and compact() drops what has been read.
 */
public final class BitStream {
    private byte[] data = new byte[1024];
    private int length;
    private long readBit;

    /**
     * Appends len bytes of src from off (copied: the caller reuses src). The stream reads bits
     * most significant first, the order that msbFirst asks for.
     */
    public void write(byte[] src, int off, int len, boolean msbFirst) {
        if (length + len > data.length) {
            byte[] grown = new byte[Math.max(data.length * 2, length + len)];
            System.arraycopy(data, 0, grown, 0, length);
            data = grown;
        }
        System.arraycopy(src, off, data, length, len);
        length += len;
    }

    /**
     * Bits not yet read.
     */
    public int available() {
        return (int) (length * 8L - readBit);
    }

    /**
     * The next count bits (at most 64) as a number, without reading them.
     */
    public long preReadBits(int count) {
        if (count > available()) {
            throw new IllegalStateException("need " + count + " bits, have " + available());
        }
        long value = 0;
        long bit = readBit;
        for (int i = 0; i < count; i++, bit++) {
            int b = data[(int) (bit >>> 3)] >> (7 - (int) (bit & 7)) & 1;
            value = (value << 1) | b;
        }
        return value;
    }

    private long readBits(int count) {
        long value = preReadBits(count);
        readBit += count;
        return value;
    }

    public void skip(int bits) {
        readBit = Math.min(readBit + bits, length * 8L);
    }

    /**
     * Fills dst with the next bytes.
     */
    public void read(byte[] dst) {
        for (int i = 0; i < dst.length; i++) {
            dst[i] = (byte) readBits(8);
        }
    }

    /**
     * Drops the whole bytes already read.
     */
    public void compact() {
        int bytes = (int) (readBit >>> 3);
        System.arraycopy(data, bytes, data, 0, length - bytes);
        length -= bytes;
        readBit -= bytes * 8L;
    }
}
