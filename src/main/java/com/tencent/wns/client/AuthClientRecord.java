package com.tencent.wns.client;

import java.util.HashMap;
import java.util.Map;

/**
 * The record that an auth answer brings: whether the account is new, and the answer's extras
 * ("b2ticket", "extraBusiCode", "extraBusiBuff"), which are not stored.
 */
public class AuthClientRecord extends ClientRecord {

    public boolean isNew;
    private final Map<String, Object> extras = new HashMap<String, Object>();

    public Object getExtra(String key) {
        return extras.get(key);
    }

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }
}
