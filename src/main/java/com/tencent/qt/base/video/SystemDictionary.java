package com.tencent.qt.base.video;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide store of the A/V timing values that the reports read back. Values are kept as
 * strings; a key never set reads "0".
 */
public final class SystemDictionary {
    private static final SystemDictionary instance = new SystemDictionary();
    private final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<String, String>();

    public static SystemDictionary instance() {
        return instance;
    }

    public void set(String key, long value) {
        values.put(key, String.valueOf(value));
    }

    public void set(String key, String value) {
        values.put(key, value);
    }

    public String load(String key) {
        String value = values.get(key);
        return value == null ? "0" : value;
    }
}
