// Stand-in for the QQ Open SDK's listener registry (closed SDK), under the short name its caller
// uses: one pending listener per action.
package com.tencent.open.utils;

import java.util.HashMap;
import java.util.Map;

public final class h {
    private static final Map<String, Object> listeners = new HashMap<>();

    /** Registers the listener for the action and returns the one it replaces, or null. */
    public static synchronized Object a(String action, Object listener) {
        return listeners.put(action, listener);
    }

    public static synchronized void b(String action) {
        listeners.remove(action);
    }
}
