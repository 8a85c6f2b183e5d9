// Stand-in for Tencent's TAF/JCE runtime class com.qq.taf.jce.JceInputStream: reads values in the
// JCE tag-type-value format that JceOutputStream writes. Fields come in rising tag order; a read
// skips smaller tags, and an absent field gives the passed default (or null), or fails when it is
// required.
package com.qq.taf.jce;

import static com.qq.taf.jce.JceOutputStream.*;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class JceInputStream {
    private final ByteBuffer buf;
    private String encoding = "GBK";
    private int type;

    public JceInputStream(byte[] data) {
        buf = ByteBuffer.wrap(data);
    }

    public void setServerEncoding(String encoding) {
        this.encoding = encoding;
    }

    /** Moves to the field with the tag and reads its head; false (and nothing read) if absent. */
    private boolean skipToTag(int tag, boolean required) {
        while (buf.hasRemaining()) {
            int start = buf.position();
            int t = readHead();
            if (type == STRUCT_END || t > tag) {
                buf.position(start);
                break;
            }
            if (t == tag) {
                return true;
            }
            skipField(type);
        }
        // A required field that is absent throws IllegalStateException in this stub, whereas the
        // TAF runtime throws its own JceDecodeException.
        if (required) {
            throw new IllegalStateException("require field not exist, tag: " + tag);
        }
        return false;
    }

    private int readHead() {
        int b = buf.get() & 0xFF;
        type = b & 0x0F;
        int tag = b >> 4;
        return tag == 15 ? buf.get() & 0xFF : tag;
    }

    private void skipField(int fieldType) {
        switch (fieldType) {
            case BYTE: skip(1); break;
            case SHORT: skip(2); break;
            case INT: case FLOAT: skip(4); break;
            case LONG: case DOUBLE: skip(8); break;
            case STRING1: skip(buf.get() & 0xFF); break;
            case STRING4: skip(buf.getInt()); break;
            case MAP: case LIST: {
                int n = read(0, 0, true) * (fieldType == MAP ? 2 : 1);
                for (int i = 0; i < n; i++) {
                    readHead();
                    skipField(type);
                }
                break;
            }
            case SIMPLE_LIST:
                readHead();
                skip(read(0, 0, true));
                break;
            case STRUCT_BEGIN:
                skipToStructEnd();
                break;
            case STRUCT_END: case ZERO_TAG: break;
            default: throw new IllegalStateException("invalid type " + fieldType);
        }
    }

    private void expect(int wanted) {
        // The TAF runtime reports a type mismatch as JceDecodeException; this stub throws
        // IllegalStateException.
        if (type != wanted) {
            throw new IllegalStateException("type mismatch, tag type: " + type + ", wanted: " + wanted);
        }
    }

    private void skip(int n) {
        buf.position(buf.position() + n);
    }

    private void skipToStructEnd() {
        do {
            readHead();
            skipField(type);
        } while (type != STRUCT_END);
    }

    /** The integer of the field just headed: any of the integer types. */
    private long number() {
        switch (type) {
            case ZERO_TAG: return 0;
            case BYTE: return buf.get();
            case SHORT: return buf.getShort();
            case INT: return buf.getInt();
            case LONG: return buf.getLong();
            default: throw new IllegalStateException("type mismatch, not a number: " + type);
        }
    }

    public byte read(byte b, int tag, boolean required) {
        return skipToTag(tag, required) ? (byte) number() : b;
    }

    public short read(short n, int tag, boolean required) {
        return skipToTag(tag, required) ? (short) number() : n;
    }

    public int read(int n, int tag, boolean required) {
        return skipToTag(tag, required) ? (int) number() : n;
    }

    public long read(long n, int tag, boolean required) {
        return skipToTag(tag, required) ? number() : n;
    }

    public String readString(int tag, boolean required) {
        if (!skipToTag(tag, required)) {
            return null;
        }
        if (type != STRING1 && type != STRING4) {
            throw new IllegalStateException("type mismatch, not a string: " + type);
        }
        byte[] b = new byte[type == STRING1 ? buf.get() & 0xFF : buf.getInt()];
        buf.get(b);
        return new String(b, Charset.forName(encoding));
    }

    public byte[] read(byte[] b, int tag, boolean required) {
        if (!skipToTag(tag, required)) {
            return b;
        }
        if (type == LIST) {
            byte[] out = new byte[read(0, 0, true)];
            for (int i = 0; i < out.length; i++) {
                out[i] = read((byte) 0, 0, true);
            }
            return out;
        }
        expect(SIMPLE_LIST);
        readHead();
        byte[] out = new byte[read(0, 0, true)];
        buf.get(out);
        return out;
    }

    /** Reads a struct of the proxy's class; null when absent. */
    public JceStruct read(JceStruct proxy, int tag, boolean required) {
        if (!skipToTag(tag, required)) {
            return null;
        }
        expect(STRUCT_BEGIN);
        JceStruct struct;
        try {
            struct = proxy.getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        struct.readFrom(this);
        skipToStructEnd();
        return struct;
    }

    /**
     * Reads a value shaped like the proxy: a map or list whose one entry gives the types of the
     * entries, a struct, bytes or a string. Null (the proxy for a string) when absent.
     */
    public Object read(Object proxy, int tag, boolean required) {
        if (proxy instanceof Map) {
            if (!skipToTag(tag, required)) {
                return null;
            }
            expect(MAP);
            Map.Entry<?, ?> sample = ((Map<?, ?>) proxy).entrySet().iterator().next();
            Map<Object, Object> map = new HashMap<Object, Object>();
            for (int i = read(0, 0, true); i > 0; i--) {
                Object k = read(sample.getKey(), 0, true);
                map.put(k, read(sample.getValue(), 1, true));
            }
            return map;
        }
        if (proxy instanceof List) {
            if (!skipToTag(tag, required)) {
                return null;
            }
            expect(LIST);
            Object sample = ((List<?>) proxy).get(0);
            List<Object> list = new ArrayList<Object>();
            for (int i = read(0, 0, true); i > 0; i--) {
                list.add(read(sample, 0, true));
            }
            return list;
        }
        if (proxy instanceof JceStruct) {
            return read((JceStruct) proxy, tag, required);
        }
        if (proxy instanceof byte[]) {
            return read((byte[]) proxy, tag, required);
        }
        if (proxy instanceof String) {
            String s = readString(tag, required);
            return s == null ? proxy : s;
        }
        // Boxed numbers and Boolean proxies end here in this stub. In the TAF runtime,
        // read(Object) reads them by their type instead of refusing them.
        throw new IllegalArgumentException("read object error: unsupport type " + proxy);
    }

    /**
     * Reads the field with the tag by its own type, without a proxy: integers as Integer (Long
     * when they need 8 bytes), Float, Double, String, byte[], HashMap and ArrayList. Null when
     * absent; a struct, having no class here, is refused.
     */
    public Object readAny(int tag, boolean required) {
        if (!skipToTag(tag, required)) {
            return null;
        }
        switch (type) {
            case FLOAT: return buf.getFloat();
            case DOUBLE: return buf.getDouble();
            case STRING1: case STRING4: {
                byte[] b = new byte[type == STRING1 ? buf.get() & 0xFF : buf.getInt()];
                buf.get(b);
                return new String(b, Charset.forName(encoding));
            }
            case MAP: {
                Map<Object, Object> map = new HashMap<Object, Object>();
                for (int i = read(0, 0, true); i > 0; i--) {
                    Object k = readAny(0, true);
                    map.put(k, readAny(1, true));
                }
                return map;
            }
            case LIST: {
                List<Object> list = new ArrayList<Object>();
                for (int i = read(0, 0, true); i > 0; i--) {
                    list.add(readAny(0, true));
                }
                return list;
            }
            case SIMPLE_LIST: {
                readHead();
                byte[] out = new byte[read(0, 0, true)];
                buf.get(out);
                return out;
            }
            case STRUCT_BEGIN: throw new IllegalStateException("struct without a class, tag: " + tag);
            default: {
                long n = number();
                return type == LONG ? (Object) n : (Object) (int) n;
            }
        }
    }
}
