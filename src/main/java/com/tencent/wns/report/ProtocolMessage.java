package com.tencent.wns.report;

import java.util.Map;
import java.util.TreeMap;

/** One statistic for the WNS report: numbered fields (9 uin/account, 10 command, 11 code, 12 time cost ...). */
public class ProtocolMessage {

    private final TreeMap<Integer, Object> fields = new TreeMap<Integer, Object>();

    public ProtocolMessage put(int field, Object value) {
        fields.put(field, value);
        return this;
    }

    /** "field=value" pairs joined by '&'. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Integer, Object> e : fields.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
