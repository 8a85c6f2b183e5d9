/*
 * Drives the seals tasks without a server: a PushTask subclass parses its bytes into a SealPush
 * and hands it to buildTask, which only stores it in received. A stub Channel keeps the callback
 * that a PullTask passes to sendRequest, so the reply can be delivered by hand later. The tests
 * check equality after a round trip, that a cut byte surfaces as a parse failure, and that replies
 * after the executor shuts down never reach buildResponseTask.
 */
package com.tencent.hy.module.seals.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tencent.hy.module.seals.channel.Channel;
import com.tencent.hy.module.seals.channel.PushListener;
import com.tencent.hy.module.seals.channel.ResponseCallback;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.pb.SealsProtocol.KeyValueMap;
import com.tencent.pb.SealsProtocol.SealPush;

import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A seal push as the server sends it is parsed by PushTask and handed on equal; a pull's reply
 * that comes after the seals manager ended (its executor shut down with the last room) is dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SealPushTaskTest {
    /**
     * One single-thread executor per test instance; the late-reply test shuts it down, which is
     * what makes its reply late.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Null until a task hands a parsed message over; JUnit builds a fresh instance for each test,
     * so each test starts from null.
     */
    private SealPush received;

    private PushTask<SealPush> task(byte[] data) {
        return new PushTask<SealPush>(executor, data) {
            @Override
            protected SealPush newPushPB() {
                return new SealPush();
            }

            @Override
            protected Runnable buildTask(SealPush pb) {
                received = pb;
                // The parsed message is all these tests read, so no runnable is built.
                return null;
            }
        };
    }

    @Test
    public void pushReadsBackEqual() {
        SealPush sent = new SealPush();
        // 2^40 needs more than 32 bits, so the id has to survive as a full long.
        sent.id.set(1L << 40);
        sent.filter.match_ver.set(1);
        sent.filter.business.set(101);
        for (String[] kv : new String[][] {{"roomId", "1234"}, {"role", "房管"}}) {
            KeyValueMap map = new KeyValueMap();
            map.key.set(kv[0]);
            map.value.set(kv[1]);
            sent.filter.additions.add(map);
        }
        task(sent.toByteArray()).run();
        assertEquals(1L << 40, received.id.get());
        assertEquals(101, received.filter.business.get());
        assertEquals(2, received.filter.additions.size());
        // The second entry added is read back at index 1, so entry order is kept across the round
        // trip.
        assertEquals("房管", received.filter.additions.get(1).value.get());
        assertTrue(received.filter.has());
        // A fresh message reports its filter unset, so the has() above comes from the fields set
        // on sent.
        assertEquals(false, new SealPush().filter.has());
    }

    @Test
    public void truncatedPushFailsAsInvalid() {
        SealPush sent = new SealPush();
        sent.filter.match_ver.set(1);
        byte[] whole = sent.toByteArray();
        try {
            // Dropping the last byte leaves the encoded filter incomplete; the parse error reaches
            // the caller wrapped in a RuntimeException.
            task(Arrays.copyOf(whole, whole.length - 1)).run();
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof InvalidProtocolBufferMicroException);
        }
    }

    @Test
    public void aPullsReplyAfterTheManagerEndedIsDropped() {
        final ResponseCallback[] reply = new ResponseCallback[1];
        Channel channel = new Channel() {
            @Override
            public <PushPB extends MessageMicro<PushPB>> void register(PushListener<PushPB> listener) {
            }

            @Override
            public void unregister(PushListener listener) {
            }

            @Override
            public void sendRequest(int bigCmd, int subCmd, byte[] data, ResponseCallback callback) {
                // The callback is held instead of answered, so the test decides when the reply
                // arrives.
                reply[0] = callback;
            }
        };
        new PullTask<SealPush, SealPush>(executor, channel, 2) {
            @Override
            protected SealPush newReqPB() {
                return new SealPush();
            }

            @Override
            protected SealPush newRspPB() {
                return new SealPush();
            }

            @Override
            protected Runnable buildResponseTask(SealPush rspPB) {
                received = rspPB;
                return null;
            }
        }.run();
        executor.shutdown();
        // Both the success path and the error path are tried after shutdown; neither may set
        // received.
        reply[0].onResponse(new SealPush().toByteArray());
        reply[0].onError(1, "late");
        assertEquals(null, received);
    }
}
