package com.tencent.wns.service;

import android.os.PowerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the device awake while a heartbeat runs: each acquired wake lock gets a serial, and
 * finishing that heartbeat releases it (the lock also ends by itself after its timeout).
 */
public final class ServiceController {

    private static final ServiceController INSTANCE = new ServiceController();

    private final Map<Integer, PowerManager.WakeLock> locks = new HashMap<Integer, PowerManager.WakeLock>();
    private int lastSerial;

    public static ServiceController getInstance() {
        return INSTANCE;
    }

    /** The serial of the new wake lock, or -1 when none could be taken. */
    public synchronized int acquireWakeLock(PowerManager pm, long timeoutMs) {
        if (pm == null) {
            return -1;
        }
        PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wns:heartbeat");
        lock.acquire(timeoutMs);
        locks.put(++lastSerial, lock);
        return lastSerial;
    }

    public synchronized void finishHeartbeat(int serial) {
        PowerManager.WakeLock lock = locks.remove(serial);
        if (lock != null && lock.isHeld()) {
            lock.release();
        }
    }
}
