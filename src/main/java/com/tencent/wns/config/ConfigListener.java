package com.tencent.wns.config;

import com.tencent.wns.service.EventNotifier;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** Hands each configuration that the service applies on to the client (event 1, onConfigEvent). */
public class ConfigListener {

    public void update(Map<String, Map<String, Object>> config) {
        HashMap<String, Map<String, Object>> copy = new HashMap<String, Map<String, Object>>();
        for (Map.Entry<String, Map<String, Object>> e : config.entrySet()) {
            copy.put(e.getKey(), e.getValue() == null ? null : new HashMap<String, Object>(e.getValue()));
        }
        EventNotifier.sendEventWithData(1, 0, (Serializable) copy);
    }
}
