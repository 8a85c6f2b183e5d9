/*
 * Tracks requests that are waiting for a reply, by sequence number, and expires the overdue ones.
 * register stores a request through a task on TaskExecutor. A check that reposts itself on the
 * same executor every 10 seconds reports each overdue request through its timeout callback and
 * drops it. Each instance starts its own check loop in the constructor, and the loop always
 * reposts itself.
 */
package com.tencent.hy.kernel.cs;

import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.common.utils.Logger2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps pending requests by sequence number and reports the ones that time out.
 */
public final class CsRequestManager {
    private final String tag = "CsHelper";

    /**
     * Requests with these commands are never stored, so they never time out here.
     */
    private static final int[] ignoredCommands =
            new int[]{1345, 1412};

    /**
     * Keyed by sequence: registering a sequence that is already present replaces the earlier
     * entry, whose timeout is then never reported.
     */
    Map<Short, PendingRequest> pending = new HashMap<>();

    private final long checkIntervalMs = 10000;
    private final long defaultTimeoutMs = 15000;


    public CsRequestManager() {


        TaskExecutor.getInstance().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {

                        if (!pending.isEmpty()) {

                            Iterator<Map.Entry<Short, PendingRequest>> iterator =
                                    pending.entrySet().iterator();
                            long currentTimeMs = System.currentTimeMillis();

                            while (iterator.hasNext()) {

                                PendingRequest p = iterator.next().getValue();
                                if (p == null) {
                                    continue;
                                }

                                long requestTimeoutMs = p.timeoutMs;

                                // Example: a request sent at 1000 ms with a 15000 ms timeout
                                // expires at the first check after 16000 ms. Checks run every
                                // 10000 ms, so the callback can fire up to about 10 s after the
                                // deadline.
                                if (currentTimeMs - p.sentAtMs > requestTimeoutMs) {

                                    Logger2.error(tag, "CsWrapper TimeOut cmd " + p.cmd + " subcmd "
                                            + p.subCmd + " seq " + p.sequence + " timeout " + requestTimeoutMs);

                                    if (p.timeoutCallback != null) {
                                        p.timeoutCallback.onTimeout();
                                    }
                                    // The entry is removed after its callback, so each request
                                    // times out at most once.
                                    iterator.remove();
                                }
                            }
                        }

                        TaskExecutor.getInstance().postDelayed(this, checkIntervalMs);
                    }
                },
                checkIntervalMs);
    }

    public final synchronized void register(final short sequence, final long timeoutMs, final int cmd,
                                      final int subCmd, final ResponseCallback responseCallback, final TimeoutCallback timeoutCallback, final Object payload) {

        // The ignore check runs on the caller's thread, before any task is posted.
        for (int ignoredCommand : ignoredCommands) {
            if (ignoredCommand == cmd) {
                return;
            }
        }

        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {

                PendingRequest p = new PendingRequest();
                p.payload = payload;
                p.cmd = cmd;
                p.subCmd = subCmd;
                p.sequence = sequence;
                p.timeoutCallback = timeoutCallback;
                p.responseCallback = responseCallback;

                long finalTimeout;
                // Timeouts of 2000 ms or less, including 0 and negative values, become 15000 ms.
                // For example, 2000 gives 15000, while 2001 stays 2001.
                if (timeoutMs <= 2000) {
                    finalTimeout = defaultTimeoutMs;
                } else {
                    finalTimeout = timeoutMs;
                }
                p.timeoutMs = finalTimeout;
                // The start time is taken when this task runs, not when register was called.
                p.sentAtMs = System.currentTimeMillis();

                pending.put(sequence, p);
            }
        });
    }

}
