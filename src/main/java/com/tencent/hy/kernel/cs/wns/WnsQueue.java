/*
 * Holds one static thread-safe queue shared by all callers; clear() removes every element from it.
 */
package com.tencent.hy.kernel.cs.wns;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class WnsQueue {

    private static ConcurrentLinkedQueue<Object> queue = new ConcurrentLinkedQueue<>();
    private static int maxSize = 8;

    /**
     * 清空队列
     */
    public static void clear() {
        queue.clear();
    }

}
