package com.tencent.hy.common.widget.combo;

import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.module.room.GiftBroadcast;

import java.util.LinkedList;

public final class GiftQueue {
    LinkedList<GiftBroadcast> queueA = new LinkedList<>();

    LinkedList<GiftBroadcast> queueB = new LinkedList<>();

    LinkedList<GiftBroadcast> queueC = new LinkedList<>();

    LinkedList<GiftBroadcast> queueD = new LinkedList<>();

    /** Set by ComboTicker while its queue of waiting combo gifts is full. */
    public static volatile boolean isFull;

    /**
     * Gifts whose senderUin equals the current uin jump to the front; others go to the back.
     */
    static boolean enqueueByOwner(LinkedList<GiftBroadcast> queue, GiftBroadcast gift) {
        return gift.senderUin == AccountManager.getInstance().getUin() ? queue.offerFirst(gift)
                : queue.offer(gift);
    }

    public static GiftBroadcast dequeueNext(LinkedList<GiftBroadcast> queue) {
        GiftBroadcast first = null;
        if ((first = queue.peek()) != null) {
            if (first.senderUin != AccountManager.getInstance().getUin()) {
                // With 4 or more queued and another user's gift at the head, the newest (tail) is
                // taken instead.
                return queue.size() >= 4 ? queue.pollLast() : queue.poll();
            }
        }
        return queue.poll();
    }

}
