/*
 * Registers a pending request with sequence 7 and command 12544, then runs response tasks through
 * the manager. A response with sequence 8 leaves the callback untouched, and the first response
 * with sequence 7 delivers its body. A second response with sequence 7 delivers nothing, because
 * the first one used up the entry.
 */
package com.tencent.hy.kernel.cs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * A CS response finds the callback of the pending request with its sequence, once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CsResponseTest {

    /**
     * Holds the last body delivered; null means nothing arrived.
     */
    private byte[] received;

    private final ResponseCallback callback = new ResponseCallback() {
        @Override
        public void onResponse(byte[] body) {
            received = body;
        }
    };

    @Test
    public void responseReachesTheRequestWithItsSequenceOnce() {
        CsRequestManager manager = new CsRequestManager();
        manager.register((short) 7, 0, 12544, 1, callback, null, null);
        // Idles the main looper so that any work register posted there has run before the
        // responses arrive.
        ShadowLooper.idleMainLooper();

        new CsTask(manager, (short) 8, 12544, new byte[] {9}).run();
        assertNull(received);

        byte[] body = {1, 2, 3};
        new CsTask(manager, (short) 7, 12544, body).run();
        assertArrayEquals(body, received);

        // Reset so that a null afterwards shows the repeated response was not delivered.
        received = null;
        new CsTask(manager, (short) 7, 12544, body).run();
        assertNull(received);
    }
}
