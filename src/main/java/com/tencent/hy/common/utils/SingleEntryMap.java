/*
 * A Map with a single slot that always reports size 1 and never empty, even before any put, when
 * key and value are both null. put replaces the whole pair, while remove and clear only null the
 * value and keep the key. Key and value lookups match by identity first and then by equals, so a
 * null key matches a null argument.
 */
package com.tencent.hy.common.utils;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class SingleEntryMap<K, V> implements Map<K, V> {
    private AbstractMap.SimpleEntry<K, V> entry = new AbstractMap.SimpleEntry<K, V>(null, null);

    @Override
    public final void clear() {
        // The key stays, so containsKey still finds it afterward.
        entry.setValue(null);
    }

    @Override
    public final boolean containsKey(Object object) {
        final K k = entry.getKey();
        if (k == object)
            return true;
        if (k == null)
            return false;
        return k.equals(object);

    }

    @Override
    public final boolean containsValue(Object object) {
        final V v = entry.getValue();
        if (v == object)
            return true;
        if (v == null)
            return false;
        return v.equals(object);
    }

    @Override
    public final Set<Map.Entry<K, V>> entrySet() {
        // Each call builds a fresh set holding the map's current entry object.
        return new HashSet<Map.Entry<K, V>>(Arrays.asList((Map.Entry<K, V>) entry));
    }

    @Override
    public final V get(Object object) {
        final Entry<K, V> e = entry;
        final K k = e.getKey();
        if (k == object)
            return e.getValue();
        if (k == null)
            return null;
        if (k.equals(object))
            return e.getValue();
        return null;
    }

    /**
     * Also returns defaultValue when the key matches but its value is null, for example after
     * remove or clear.
     */
    public final V getWithDefault(K key, V defaultValue) {
        final V v0 = get(key);
        if (v0 != null)
            return v0;
        else
            return defaultValue;
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }

    @Override
    public final Set<K> keySet() {
        final Set<K> set = new HashSet<K>();
        set.add(entry.getKey());
        return set;
    }

    @Override
    public final V put(K key, V value) {
        Entry<K, V> e0 = entry;
        // A new entry is made instead of calling setValue, so entries from earlier entrySet calls
        // keep the old pair.
        entry = new AbstractMap.SimpleEntry<K, V>(key, value);
        // The previous value comes back even when its key differs: put("a", 1) then put("b", 2)
        // returns 1.
        return e0.getValue();
    }

    @Override
    public final void putAll(Map<? extends K, ? extends V> map) {
        throw new RuntimeException("Not Implement!");
    }

    @Override
    public final V remove(Object object) {
        final Entry<K, V> e = entry;
        final K k = e.getKey();
        final V old = e.getValue();
        // The identity check comes first, so remove(null) clears the value of a null key; a
        // non-matching key leaves the entry as it is.
        if (k == object)
            e.setValue(null);
        else if (k == null)
            return null;
        else if (k.equals(object))
            e.setValue(null);
        else
            return null;
        return old;
    }

    @Override
    public final int size() {
        return 1;
    }

    @Override
    public final Collection<V> values() {
        // A one-element list whose element is null after clear or remove.
        return Arrays.asList(entry.getValue());
    }
}
