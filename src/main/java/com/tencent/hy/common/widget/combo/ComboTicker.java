package com.tencent.hy.common.widget.combo;

import android.os.Handler;

import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.module.room.GiftBroadcast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Paces the room's combo gifts for the two combo lanes. Gifts come in on the handler as message
 * {@link #MSG_GIFT} and wait in a queue (one entry per combo, the sender's own first); every tick
 * ({@link #MSG_TICK}, 300 ms apart while gifts wait) hands them to the lanes through a
 * {@link Callback}. The steps of a combo that a lane has shown are remembered, so a combo that comes
 * back skips them.
 */
public final class ComboTicker {
    public static final int MSG_GIFT = 1;
    public static final int MSG_TICK = 2;
    static final long TICK_DELAY = 300L;
    /** From this many waiting gifts on the queue is full: the oldest is forced on a lane. */
    static final int MAX_WAITING = 20;

    /** The lanes, as the ticker sees them. */
    public interface Callback {
        /** Continues or starts the entry's combo on a lane; false when no lane takes it. */
        boolean matches(Entry entry);

        /** Puts the gift on a lane, taking one over when all are busy. */
        void dispatch(GiftBroadcast gift);

        /** The number of idle lanes. */
        int count();
    }

    /** A gift as handed to the lanes, with the number of its combo's steps already shown. */
    public static final class Entry {
        public GiftBroadcast info;
        public int index;

        Entry(GiftBroadcast info, int index) {
            this.info = info;
            this.index = index;
        }
    }

    public final Handler handler;
    public boolean ticking;
    final GiftQueue queue = new GiftQueue();
    final Map<String, Integer> shownSteps = new HashMap<>();

    public final Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            ticking = false;
            if (handler != null) {
                handler.sendEmptyMessage(MSG_TICK);
            }
        }
    };

    public ComboTicker(Handler handler) {
        this.handler = handler;
    }

    static String key(long uin, long seq) {
        return uin + ":" + seq;
    }

    /** Records that the combo (uin, seq) has been shown up to step count. */
    public void reportShown(long uin, long seq, int count) {
        String key = key(uin, seq);
        Integer shown = shownSteps.get(key);
        if (shown == null || shown < count) {
            shownSteps.put(key, count);
        }
    }

    /** Queues a gift; a later step of a combo that is already waiting takes its place. */
    public void add(GiftBroadcast gift) {
        ListIterator<GiftBroadcast> it = queue.queueA.listIterator();
        while (it.hasNext()) {
            GiftBroadcast waiting = it.next();
            if (ComboGiftManager.compare(waiting, gift)) {
                if (waiting.comboCount < gift.comboCount) {
                    it.set(gift);
                }
                return;
            }
        }
        GiftQueue.enqueueByOwner(queue.queueA, gift);
        GiftQueue.isFull = queue.queueA.size() >= MAX_WAITING;
    }

    /** One tick: the lanes take what they can; the rest waits for the next tick. */
    public void tick(Callback callback) {
        List<GiftBroadcast> left = new ArrayList<>();
        GiftBroadcast gift;
        while ((gift = GiftQueue.dequeueNext(queue.queueA)) != null) {
            Integer shown = shownSteps.get(key(gift.senderUin, gift.seq));
            if (!callback.matches(new Entry(gift, shown == null ? 0 : shown))) {
                left.add(gift);
            }
        }
        if (left.size() >= MAX_WAITING) {
            callback.dispatch(left.remove(0));
        }
        queue.queueA.addAll(left);
        GiftQueue.isFull = queue.queueA.size() >= MAX_WAITING;
        if (!queue.queueA.isEmpty() && !ticking) {
            TaskExecutor.getInstance().postDelayed(tickTask, TICK_DELAY);
            ticking = true;
        }
    }

    /** Stops the ticks and drops the waiting gifts. */
    public void cancel() {
        TaskExecutor.getInstance().remove(tickTask);
        if (handler != null) {
            handler.removeMessages(MSG_GIFT);
            handler.removeMessages(MSG_TICK);
        }
        ticking = false;
        queue.queueA.clear();
        shownSteps.clear();
        GiftQueue.isFull = false;
    }
}
