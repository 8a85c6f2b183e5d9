package com.tencent.wns.access;

import java.util.TreeMap;

/** One access statistic: numbered fields (e.g. 9 server key, 10 command, 11 code, 12 time cost). */
public class StatRecord {

    private final TreeMap<Integer, Object> fields = new TreeMap<Integer, Object>();

    public StatRecord put(int field, Object value) {
        fields.put(field, value);
        return this;
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
