package com.tencent.hy.common.utils;

import com.tencent.hy.kernel.tlv.TlvItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the fields of a binary packet body: big-endian unsigned numbers, blocks with a two-byte
 * length before them, and the bytes that remain. stream (input is the same stream) is open for
 * single bytes.
 */
public final class PacketReader {

    public final InputStream stream;
    public final InputStream input;

    public PacketReader(byte[] data) {
        stream = new ByteArrayInputStream(data == null ? new byte[0] : data);
        input = stream;
    }

    /** A big-endian unsigned number of byteCount bytes, or -1 when the body ends before it. */
    public long readNumber(int byteCount) throws IOException {
        long value = 0;
        for (int i = 0; i < byteCount; i++) {
            int b = stream.read();
            if (b < 0) {
                return -1;
            }
            value = (value << 8) | b;
        }
        return value;
    }

    public long readLong() throws IOException {
        return readNumber(4);
    }

    public int readInt() throws IOException {
        return (int) readNumber(4);
    }

    /** The two-byte length that stands before a block. */
    public int readLength() throws IOException {
        return (int) readNumber(2);
    }

    public void readFully(byte[] buffer) throws IOException {
        int offset = 0;
        while (offset < buffer.length) {
            int count = stream.read(buffer, offset, buffer.length - offset);
            if (count < 0) {
                throw new EOFException("packet ends after " + offset + " of " + buffer.length + " bytes");
            }
            offset += count;
        }
    }

    public void readBytes(byte[] buffer) throws IOException {
        readFully(buffer);
    }

    /** A block with its length before it; null when the body has ended. */
    public byte[] readBytes() throws IOException {
        int length = readLength();
        if (length < 0) {
            return null;
        }
        byte[] block = new byte[length];
        readFully(block);
        return block;
    }

    public byte[] readBlock() throws IOException {
        return readBytes();
    }

    /** A UTF-8 string with its length before it; null when the body has ended. */
    public String readString() throws IOException {
        byte[] block = readBytes();
        return block == null ? null : new String(block, "UTF-8");
    }

    public String readText() throws IOException {
        return readString();
    }

    public byte[] readRemaining() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int count;
        while ((count = stream.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    /** A big-endian TLV: a type byte, a two-byte length and its content. */
    public TlvItem readTlv() throws IOException {
        return TlvItem.parse(stream);
    }

    /** Skips the rest of a push header: a two-byte and a one-byte field. */
    public void skipHeader() throws IOException {
        readNumber(2);
        stream.read();
    }
}
