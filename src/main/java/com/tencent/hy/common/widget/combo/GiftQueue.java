package com.tencent.hy.common.widget.combo;

import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.module.room.RoomInfo2;

import java.util.LinkedList;

public final class GiftQueue {
    LinkedList<RoomInfo2> queueA = new LinkedList<>();

    LinkedList<RoomInfo2> queueB = new LinkedList<>();

    LinkedList<RoomInfo2> queueC = new LinkedList<>();

    LinkedList<RoomInfo2> queueD = new LinkedList<>();

    /** Set by ComboTicker while its queue of waiting combo gifts is full. */
    public static volatile boolean isFull;

    /**
     * Gifts whose senderUin equals the current uin jump to the front; others go to the back.
     */
    static boolean enqueueByOwner(LinkedList<RoomInfo2> queue, RoomInfo2 gift) {
        return gift.senderUin == AccountManager.getInstance().getUin() ? queue.offerFirst(gift)
                : queue.offer(gift);
    }

    public static RoomInfo2 dequeueNext(LinkedList<RoomInfo2> queue) {
        RoomInfo2 first = null;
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
