/*
 * Runs WtLoginTask under Robolectric and checks the RequestResult that its callback hands back.
 * `run` sets the callback to push each result into a shared queue and starts the task. It then
 * runs the main looper and polls that queue, in turns, until a result arrives. The single test
 * runs three tasks in order: a quick login for 10001 from an intent, a type-102 request for that
 * same uin, and a type-102 request for 20002, for which no login was run.
 */
package com.tencent.wns.wtlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tencent.base.AppContextProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** A quick login, then a ticket refresh, complete through the SDK's answers; an unknown account fails at once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WtLoginTaskTest {

    /**
     * Shared by every `run` call; each call removes the one result it waits for. The capacity of 4
     * only matters if results pile up, since `add` throws IllegalStateException on a full queue.
     */
    private final BlockingQueue<RequestResult> results = new ArrayBlockingQueue<RequestResult>(4);

    private RequestResult run(WtLoginTask task) throws InterruptedException {
        task.callback = (t, result) -> results.add(result);
        task.start();
        // At most 100 rounds of a 50 ms poll, so a task that never answers fails after about five
        // seconds.
        for (int i = 0; i < 100; i++) {
            // Runs whatever has been posted to the main looper. A result that reaches the callback
            // through the main thread could not arrive without this.
            shadowOf(Looper.getMainLooper()).idle();
            RequestResult result = results.poll(50, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
        }
        // Reached only when all 100 polls came back empty; the task's own toString names it in the
        // failure.
        throw new AssertionError("no result for " + task);
    }

    @Test
    public void quickLoginThenRefresh() throws Exception {
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        // The quick-login answer is given as extras: uin "10001" and return code 0. The test then
        // expects `accountInfo.uin` to be 10001L and an a2 ticket.
        Intent data = new Intent().putExtra("quicklogin_uin", "10001").putExtra("quicklogin_ret", 0);
        RequestResult login = run(new WtLoginTask("10001", 112, null, 549000910L, 1L, 2L, data));
        assertEquals(0, login.resultCode);
        assertEquals(10001L, login.accountInfo.uin);
        assertNotNull(login.ticket.a2);

        // Same uin with type 102 and no intent, right after the login above; success is expected
        // to carry an skey.
        RequestResult refresh = run(new WtLoginTask("10001", 102, null, 549000910L, 1L, 2L, null));
        assertEquals(0, refresh.resultCode);
        assertNotNull(refresh.ticket.skey);

        // 20002 had no login in this test, so E_NO_LOGIN is expected rather than 0.
        RequestResult unknown = run(new WtLoginTask("20002", 102, null, 549000910L, 1L, 2L, null));
        assertEquals(oicq.wlogin_sdk.tools.util.E_NO_LOGIN, unknown.resultCode);
    }
}
