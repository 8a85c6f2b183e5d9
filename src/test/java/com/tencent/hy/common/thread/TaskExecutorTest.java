/*
 * Checks the shared executor's three ways to run work. execute runs a task on a thread other than
 * the main looper's, and post runs it on the main looper. A postDelayed task cancelled before its
 * delay passes never runs. The list records each run's thread in order, and the cancelled task
 * would add a null.
 */
package com.tencent.hy.common.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskExecutorTest {

    @Test
    public void executeRunsInTheBackgroundPostOnTheMainThreadAndACancelledTaskNever() throws Exception {
        final List<Thread> threads = new ArrayList<Thread>();
        // The latch lets the test wait up to five seconds for the background task instead of
        // sleeping a fixed time.
        final CountDownLatch done = new CountDownLatch(1);
        TaskExecutor executor = TaskExecutor.getInstance();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                threads.add(Thread.currentThread());
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        Thread main = Looper.getMainLooper().getThread();
        assertNotSame(main, threads.get(0));

        executor.post(new Runnable() {
            @Override
            public void run() {
                threads.add(Thread.currentThread());
            }
        });
        Runnable cancelled = new Runnable() {
            @Override
            public void run() {
                threads.add(null);
            }
        };
        executor.postDelayed(cancelled, 1000);
        executor.cancel(cancelled);
        // The posted tasks have not run yet because the main looper has not been advanced, so only
        // the background entry is in the list.
        assertEquals(1, threads.size());
        // Advancing two seconds passes the cancelled task's 1000 ms delay; the count of two then
        // shows that only the posted task ran.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, threads.size());
        assertSame(main, threads.get(1));
    }
}
