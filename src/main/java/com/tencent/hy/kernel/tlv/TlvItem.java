package com.tencent.hy.kernel.tlv;

import com.tencent.qt.framework.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/** TLV item. <br/>
 * <b>Use {@link #parse(InputStream)} to parse a new TLV.</b> <br/>
 * @see {@link #parse(InputStream)}. */
public final class TlvItem {
    
    /** TLV type */
    public int type;
    /** TLV content, may be null */
    public byte[] value;

    /**
     * Zero both when value is null and when it is empty.
     */
    public final int length() {
        return (value == null) ? 0 : value.length;
    }

    @Override
    public final String toString() {
        // Empty content gives null, never an empty string.
        if (value == null || value.length <= 0)
            return null;

        try {
            return new String(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public final boolean asBoolean() {
        return value != null && value.length > 0 && value[0] != 0;
    }

    public final int asUnsignedByte() {
        // -1 marks missing content; otherwise the result is 0 to 255.
        return (value != null && value.length > 0) ? (value[0] & 0xff) : -1;
    }

    public final int asShort() {
        return (value != null && value.length > 0) ? IOUtils.parseShort(value, true) : -1;
    }

    public final long asLong() {
        return (value != null && value.length > 0) ? IOUtils.parseInteger(value, true) : -1;
    }
    
    public final TlvItem readFrom(InputStream in, boolean isBigEndian) throws IOException {
        // Layout: one type byte, a two-byte length, then that many content bytes. At end of stream
        // the type becomes -1.
        this.type = in.read();
        int length = IOUtils.readShort(in, isBigEndian);

        // A length of zero or less reads no content, so a fresh item keeps value null.
        if (length > 0)
            this.value = IOUtils.readBytes(in, length);

        return this;
    }

    /** Parse TLV from data stream. <br/>
     * <b>The TLV must be big endian.</b> <br/>
     * @throws IOException Read TLV fail, see message<br/>
     * @param in Data stream, TLV formatted.
     * @return TLV object, see {@link TlvItem}. */
    public static TlvItem parse(InputStream in) throws IOException {
        return new TlvItem().readFrom(in, true);
    }
}
