/*
 * Routes raw packets to the listeners registered for a command, through one shared instance.
 * register, unregister and dispatch never touch the listener map on the calling thread. Each posts
 * a task to TaskExecutor, and the map is read or changed only when that task runs, so a listener
 * starts or stops receiving packets only after its task has run.
 */
package com.tencent.hy.kernel.cs;

import com.tencent.hy.common.thread.TaskExecutor;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Dispatches raw packets to the listeners registered for their command.
 */
public final class CsDispatcher {

    private static final CsDispatcher instance = new CsDispatcher();
    /**
     * Lists are created on the first register for a command and are kept even after their last
     * listener is removed.
     */
    private Map<Integer, LinkedList<PacketListener>> listeners = new HashMap<>();

    private CsDispatcher() {

    }

    public static CsDispatcher getInstance() {
        return instance;
    }

    public final void register(final int cmd, final PacketListener listener) {

        // A null listener is dropped here, before any task is posted.
        if (listener == null) {
            return;
        }

        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {

                LinkedList<PacketListener> listenerList = listeners.get(cmd);
                if (listenerList == null) {
                    listenerList = new LinkedList<>();
                    listeners.put(cmd, listenerList);
                }
                // There is no duplicate check, so a listener added twice is called twice per
                // packet, and one unregister removes only its first entry.
                listenerList.add(listener);
            }
        });
    }

    public final void unregister(final int cmd, final PacketListener listener) {

        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {

                LinkedList<PacketListener> listenerList = listeners.get(cmd);
                if (listenerList != null) {
                    for (PacketListener currentListener : listenerList) {
                        // Matching is by identity, not equals. The break right after remove stops
                        // the for-each from advancing over the changed list, which would throw
                        // ConcurrentModificationException.
                        if (currentListener == listener) {
                            listenerList.remove(currentListener);
                            break;
                        }
                    }
                }
            }
        });
    }

    public final void dispatch(final int cmd, final byte[] packetRaw) {

        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {

                LinkedList<PacketListener> listenerList = listeners.get(cmd);
                if (listenerList != null) {
                    for (PacketListener listener : listenerList) {
                        if (listener != null) {
                            // Every listener receives the same array instance.
                            listener.onPacket(packetRaw);
                        }
                    }
                }
            }
        });
    }

}
