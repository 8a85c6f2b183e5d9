/*
 * Posts one runnable twice, once named urgent at 8 and once named ordinary at 1. Thread names then
 * show that the two runs landed on two different global pools.
 */
package com.tencent.od.common.threadpool;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThreadManagerTest {

    @Test
    public void urgentAndOrdinaryTasksRunOnTheirPools() throws Exception {
        final CountDownLatch done = new CountDownLatch(2);
        // A concurrent queue, since the two runs may add their thread names from different threads
        // at once.
        final ConcurrentLinkedQueue<String> threads = new ConcurrentLinkedQueue<String>();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                threads.add(Thread.currentThread().getName());
                done.countDown();
            }
        };
        ThreadManager.postTask(task, "urgent", 8);
        ThreadManager.postTask(task, "ordinary", 1);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        boolean low = false, normal = false;
        // Only checks that both prefixes appear; which post ran on which pool is not tied down.
        // The collected thread names serve as the failure message.
        for (String name : threads) {
            low |= name.startsWith("GlobalPool-L");
            normal |= name.startsWith("GlobalPool-Nor");
        }
        assertTrue(threads.toString(), low && normal);
    }
}
