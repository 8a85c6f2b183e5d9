package com.tencent.hydevteam.common_gift.ui.message_view;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Feeds MessageQueue. Items arrive on the worker thread (message 1 with the item) and wait in
 * pending; pollTask, on the main looper, hands them to the callback in arrival order. An item sent
 * by selfUid goes through onItemRemoved, which may evict the primary slot; the others wait until
 * canAccept takes them. Each entry's position is the last combo step already shown for its run,
 * as onItemEnd reported it.
 */
public final class MessageDispatcher {
    /**
     * Set by every new dispatcher; clearing it stops the polls of all of them.
     */
    public static boolean running;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final List<Entry> pending = new ArrayList<Entry>();
    public Handler workerHandler;
    public HandlerThread workerThread;
    public Listener listener;
    public boolean stopped;
    public boolean pollScheduled;
    final Callback callback;
    final long selfUid;
    final Map<String, Integer> shownSteps = new HashMap<String, Integer>();

    public final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            pollScheduled = false;
            if (stopped || !running || callback == null) {
                return;
            }
            List<Entry> waiting;
            synchronized (pending) {
                waiting = new ArrayList<Entry>(pending);
            }
            for (Entry entry : waiting) {
                boolean taken;
                if (entry.item.senderId == selfUid) {
                    callback.onItemRemoved(entry.item);
                    taken = true;
                } else {
                    taken = callback.getSlotCount() > 0 && callback.canAccept(entry);
                }
                if (taken) {
                    synchronized (pending) {
                        pending.remove(entry);
                    }
                }
            }
            synchronized (pending) {
                if (!pending.isEmpty() && !pollScheduled) {
                    mainHandler.postDelayed(pollTask, 300L);
                    pollScheduled = true;
                }
            }
        }
    };

    public MessageDispatcher(Callback callback, long selfUid) {
        this.callback = callback;
        this.selfUid = selfUid;
        running = true;
        workerThread = ThreadPool.obtain("gift_message_dispatcher");
        workerHandler = new Handler(workerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1 && msg.obj instanceof MessageItem) {
                    add((MessageItem) msg.obj);
                }
            }
        };
    }

    final void add(MessageItem item) {
        Entry entry = new Entry();
        entry.item = item;
        synchronized (shownSteps) {
            Integer shown = shownSteps.get(key(item.senderId, item.id, item.comboId));
            entry.position = shown == null ? 0 : shown;
        }
        synchronized (pending) {
            // A newer message of a run still waiting replaces the older one.
            for (int i = 0; i < pending.size(); i++) {
                MessageItem waiting = pending.get(i).item;
                if (MessageQueue.isSameItem(waiting, item)) {
                    if (waiting.count < item.count) {
                        pending.set(i, entry);
                    }
                    return;
                }
            }
            pending.add(entry);
        }
    }

    /**
     * A slot finished showing a sender's run; lastStep is the last combo step it animated.
     */
    public final void onItemEnd(long senderId, int id, int comboId, int lastStep) {
        synchronized (shownSteps) {
            shownSteps.put(key(senderId, id, comboId), lastStep);
        }
        if (listener != null) {
            listener.onItemEnd(id, comboId, lastStep);
        }
    }

    private static String key(long senderId, int id, int comboId) {
        return senderId + "_" + id + "_" + comboId;
    }

    public interface Callback {
        boolean canAccept(Entry entry);

        /** Number of idle slots. */
        int getSlotCount();

        void onItemRemoved(MessageItem item);
    }

    public interface Listener {
        void onItemEnd(int id, int comboId, int lastStep);
    }

    /** An item waiting to be shown, with the combo steps of its run already shown. */
    public static final class Entry {
        public MessageItem item;
        public int position;
    }

    /** The worker threads dispatchers run on. */
    public static final class ThreadPool {
        private static final Set<HandlerThread> live = new HashSet<HandlerThread>();

        public static synchronized HandlerThread obtain(String name) {
            HandlerThread thread = new HandlerThread(name);
            thread.start();
            live.add(thread);
            return thread;
        }

        public static synchronized void recycle(HandlerThread thread) {
            live.remove(thread);
        }
    }
}
