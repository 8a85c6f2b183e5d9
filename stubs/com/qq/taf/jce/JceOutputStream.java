// Stand-in for Tencent's TAF/JCE runtime class com.qq.taf.jce.JceOutputStream: writes values in
// the JCE tag-type-value format. A head byte holds the tag (high 4 bits, 15 = tag in the next
// byte) and the type (low 4 bits); numbers take the smallest type that holds them, big-endian.
package com.qq.taf.jce;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Map;

public final class JceOutputStream {
    static final int BYTE = 0, SHORT = 1, INT = 2, LONG = 3, FLOAT = 4, DOUBLE = 5, STRING1 = 6,
            STRING4 = 7, MAP = 8, LIST = 9, STRUCT_BEGIN = 10, STRUCT_END = 11, ZERO_TAG = 12,
            SIMPLE_LIST = 13;

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private String encoding = "GBK";

    public void setServerEncoding(String encoding) {
        this.encoding = encoding;
    }

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }

    private void head(int type, int tag) {
        try {
            if (tag < 15) {
                out.writeByte((tag << 4) | type);
            } else {
                out.writeByte(0xF0 | type);
                out.writeByte(tag);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(boolean b, int tag) {
        write((byte) (b ? 1 : 0), tag);
    }

    public void write(byte b, int tag) {
        if (b == 0) {
            head(ZERO_TAG, tag);
        } else {
            head(BYTE, tag);
            bytes.write(b);
        }
    }

    public void write(short n, int tag) {
        if (n >= Byte.MIN_VALUE && n <= Byte.MAX_VALUE) {
            write((byte) n, tag);
        } else {
            head(SHORT, tag);
            raw(n, 2);
        }
    }

    public void write(int n, int tag) {
        if (n >= Short.MIN_VALUE && n <= Short.MAX_VALUE) {
            write((short) n, tag);
        } else {
            head(INT, tag);
            raw(n, 4);
        }
    }

    public void write(long n, int tag) {
        if (n >= Integer.MIN_VALUE && n <= Integer.MAX_VALUE) {
            write((int) n, tag);
        } else {
            head(LONG, tag);
            raw(n, 8);
        }
    }

    public void write(double d, int tag) {
        head(DOUBLE, tag);
        raw(Double.doubleToLongBits(d), 8);
    }

    public void write(String s, int tag) {
        byte[] b = s.getBytes(Charset.forName(encoding));
        if (b.length > 255) {
            head(STRING4, tag);
            raw(b.length, 4);
        } else {
            head(STRING1, tag);
            bytes.write(b.length);
        }
        bytes.write(b, 0, b.length);
    }

    public void write(byte[] b, int tag) {
        head(SIMPLE_LIST, tag);
        head(BYTE, 0);
        write(b.length, 0);
        bytes.write(b, 0, b.length);
    }

    public <K, V> void write(Map<K, V> map, int tag) {
        head(MAP, tag);
        write(map.size(), 0);
        for (Map.Entry<K, V> e : map.entrySet()) {
            write(e.getKey(), 0);
            write(e.getValue(), 1);
        }
    }

    public <T> void write(Collection<T> list, int tag) {
        head(LIST, tag);
        write(list.size(), 0);
        for (T e : list) {
            write(e, 0);
        }
    }

    public void write(JceStruct struct, int tag) {
        head(STRUCT_BEGIN, tag);
        struct.writeTo(this);
        head(STRUCT_END, 0);
    }

    @SuppressWarnings("unchecked")
    public void write(Object o, int tag) {
        if (o instanceof Byte) {
            write(((Byte) o).byteValue(), tag);
        } else if (o instanceof Boolean) {
            write(((Boolean) o).booleanValue(), tag);
        } else if (o instanceof Short) {
            write(((Short) o).shortValue(), tag);
        } else if (o instanceof Integer) {
            write(((Integer) o).intValue(), tag);
        } else if (o instanceof Long) {
            write(((Long) o).longValue(), tag);
        } else if (o instanceof Double) {
            write(((Double) o).doubleValue(), tag);
        } else if (o instanceof String) {
            write((String) o, tag);
        } else if (o instanceof byte[]) {
            write((byte[]) o, tag);
        } else if (o instanceof Map) {
            write((Map<Object, Object>) o, tag);
        } else if (o instanceof Collection) {
            write((Collection<Object>) o, tag);
        } else if (o instanceof JceStruct) {
            write((JceStruct) o, tag);
        } else {
            // A Float value ends here in this stub, while the TAF runtime writes it as a FLOAT
            // field.
            throw new IllegalArgumentException("write object error: unsupport type " + o);
        }
    }

    private void raw(long v, int size) {
        for (int i = size - 1; i >= 0; i--) {
            bytes.write((int) (v >> (8 * i)));
        }
    }
}
