package com.tencent.hy.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Writes the fields of a binary packet body, big-endian, as {@link PacketReader} reads them:
 * writeLong and writeInt put the low 32 bits. out (buffer is the same stream) holds the bytes.
 */
public final class PacketWriter {

    public final ByteArrayOutputStream out = new ByteArrayOutputStream();
    public final ByteArrayOutputStream buffer = out;

    public void writeLong(long value) throws IOException {
        writeNumber(value, 4);
    }

    public void writeInt(int value) throws IOException {
        writeNumber(value, 4);
    }

    private void writeNumber(long value, int byteCount) {
        for (int i = byteCount - 1; i >= 0; i--) {
            out.write((int) (value >>> (8 * i)) & 0xff);
        }
    }
}
