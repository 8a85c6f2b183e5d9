// Stand-in for Tencent's WUP class com.qq.jce.wup.UniAttribute: named values, each kept as its
// own JCE encoding (at tag 0); the whole is a JCE map of name to bytes at tag 0.
package com.qq.jce.wup;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UniAttribute {
    private final HashMap<String, byte[]> data = new HashMap<String, byte[]>();
    private String encodeName = "GBK";

    public void setEncodeName(String encodeName) {
        this.encodeName = encodeName;
    }

    public <T> void put(String name, T value) {
        if (name == null || value == null) {
            throw new IllegalArgumentException("put key or value can not be null, key: " + name);
        }
        JceOutputStream out = new JceOutputStream();
        out.setServerEncoding(encodeName);
        out.write(value, 0);
        data.put(name, out.toByteArray());
    }

    /**
     * The value under the name, decoded by its own type when decode is set, else its raw bytes;
     * defaultValue when there is none.
     */
    public Object get(String name, boolean decode, Object defaultValue) {
        byte[] bytes = data.get(name);
        if (bytes == null) {
            return defaultValue;
        }
        if (!decode) {
            return bytes;
        }
        try {
            JceInputStream in = new JceInputStream(bytes);
            in.setServerEncoding(encodeName);
            return in.readAny(0, true);
        } catch (RuntimeException e) {
            throw new ObjectCreateException(e);
        }
    }

    public Set<String> getKeySet() {
        return Collections.unmodifiableSet(data.keySet());
    }

    public boolean isEmpty() {
        return data.isEmpty();
    }

    public int size() {
        return data.size();
    }

    public byte[] encode() {
        JceOutputStream out = new JceOutputStream();
        out.setServerEncoding(encodeName);
        out.write(data, 0);
        return out.toByteArray();
    }

    @SuppressWarnings("unchecked")
    public void decode(byte[] buffer) {
        JceInputStream in = new JceInputStream(buffer);
        in.setServerEncoding(encodeName);
        data.clear();
        Map<String, byte[]> sample = Collections.singletonMap("", new byte[0]);
        Map<String, byte[]> read = (Map<String, byte[]>) in.read(sample, 0, false);
        if (read != null) {
            data.putAll(read);
        }
    }
}
