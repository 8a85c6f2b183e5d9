package com.tencent.wns.config;

import java.util.HashMap;
import java.util.Map;

/**
 * The latest configuration that the server pushed (section -> key -> value), read by key whatever
 * its section.
 */
public class ConfigCache {

    private volatile Map<String, Map<String, Object>> values = new HashMap<String, Map<String, Object>>();

    public void update(Map<String, Map<String, Object>> newValues) {
        if (newValues != null) {
            values = newValues;
        }
    }

    private Object find(String key) {
        for (Map<String, Object> section : values.values()) {
            if (section != null && section.containsKey(key)) {
                return section.get(key);
            }
        }
        return null;
    }

    public long getLong(String key, long def) {
        Object v = find(key);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        try {
            return v == null ? def : Long.parseLong(v.toString().trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A Long default reads the value as a number; any other reads it as text. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(String key, T def) {
        if (def instanceof Long) {
            return (T) Long.valueOf(getLong(key, (Long) def));
        }
        Object v = find(key);
        return v == null ? def : (T) v.toString();
    }
}
