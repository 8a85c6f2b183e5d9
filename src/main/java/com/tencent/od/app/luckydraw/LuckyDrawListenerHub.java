/*
 * Keeps a process-wide list of lucky-draw listeners that callers add and remove under one lock.
 * The list allows duplicates, and removeListener drops only the first equal entry and returns
 * whether one was found.
 */
package com.tencent.od.app.luckydraw;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.annotation.GuardedBy;

public final class LuckyDrawListenerHub {
    @GuardedBy("lock")
    private static List<Listener> listeners = new LinkedList<>();
    private static final Object lock = new Object();
    private static String pendingMessage = null;
    private static boolean initialized = false;
    private static boolean active = false;

    public static void addListener(Listener l) {
        Object monitor = lock;
        synchronized (monitor) {
            listeners.add(l);
        }
    }

    public static boolean removeListener(Listener l) {
        Object monitor = lock;
        synchronized (monitor) {
            return listeners.remove(l);
        }
    }

    public interface Listener {
    }
}
