package com.tencent.od.app.chargeactivity;

import java.util.LinkedList;
import java.util.List;

/**
 * Static registry of the screens that follow the recharge activity, as LuckyDrawListenerHub is
 * for the lucky draw.
 */
public final class ChargeActivityHub {
    private static final List<ChargeListener> listeners = new LinkedList<ChargeListener>();

    private ChargeActivityHub() {
    }

    public static void addListener(ChargeListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public static boolean removeListener(ChargeListener listener) {
        synchronized (listeners) {
            return listeners.remove(listener);
        }
    }

    public interface ChargeListener {
    }
}
