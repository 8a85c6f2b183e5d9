/*
 * Provides a HashMap that folds String keys to lower case on put, get, containsKey and remove, and
 * a helper that rebuilds a section-to-key config map with both levels folded.
 */
package com.tencent.base.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A HashMap whose String keys match whatever their case (they are kept in lower case).
 */
public class CaseInsensitiveHashMap<V> extends HashMap<String, V> {

    private static String lower(Object key) {
        // Locale.US keeps the folding the same whatever the device locale; a non-String key
        // becomes null, so get(5) looks up the null key.
        return key instanceof String ? ((String) key).toLowerCase(Locale.US) : null;
    }

    @Override
    public V put(String key, V value) {
        return super.put(lower(key), value);
    }

    @Override
    public V get(Object key) {
        return super.get(lower(key));
    }

    @Override
    public boolean containsKey(Object key) {
        return super.containsKey(lower(key));
    }

    @Override
    public V remove(Object key) {
        return super.remove(lower(key));
    }

    /** Copies a two-level config map (section -> key -> value) into case-insensitive maps. */
    public static Map<String, Map<String, Object>> transform(Map<String, Map<String, Object>> src) {
        if (src == null) {
            return null;
        }
        Map<String, Map<String, Object>> out = new CaseInsensitiveHashMap<Map<String, Object>>();
        for (Map.Entry<String, Map<String, Object>> section : src.entrySet()) {
            Map<String, Object> values = new CaseInsensitiveHashMap<Object>();
            if (section.getValue() != null) {
                for (Map.Entry<String, Object> entry : section.getValue().entrySet()) {
                    values.put(entry.getKey(), entry.getValue());
                }
            }
            // Sections or keys that differ only in case collapse into one entry, and the one
            // HashMap iteration reaches last wins; a null section becomes an empty map.
            out.put(section.getKey(), values);
        }
        return out;
    }
}
