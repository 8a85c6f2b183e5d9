/*
 * Checks the ODServices facade over a core that setUp wires by hand. Event listeners registered at
 * priorities 0, 1 and 2 are reached synchronously, on the main looper and on another thread
 * respectively, and an unregistered listener stops hearing posts. A second test checks that asking
 * twice for one manager class returns the same instance, and that its storage database is already
 * open.
 */
package com.tencent.od.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.od.common.eventcenter.EventCenter;
import com.tencent.od.common.eventcenter.EventListener;
import com.tencent.od.common.manager.ODTaskManager;
import com.tencent.od.common.storage.StorageMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ODServicesTest {

    @Before
    public void setUp() {
        // What ODApplication.onCreate sets up
        ODCore core = ODCore.getInstance();
        // The context is set before the task manager is built from the core and initialised. setUp
        // runs before every test, so each test gets a new event center and keeps no listeners from
        // an earlier test.
        core.context = RuntimeEnvironment.getApplication();
        core.pluginManager = new ODTaskManager(core);
        core.pluginManager.init();
        core.eventCenter = new EventCenter();
    }

    @Test
    public void eventsReachTheirListenersInEachModeUntilRemoved() throws Exception {
        final List<String> direct = new ArrayList<String>();
        final List<String> onMain = new ArrayList<String>();
        final CountDownLatch pooled = new CountDownLatch(1);
        EventListener<String> directListener = new EventListener<String>() {
            public void onEvent(String event, String data) {
                direct.add(data);
            }
        };
        // Priority 0 is delivered inside postEvent, so its list is checked straight after posting,
        // with no looper idling or waiting.
        ODServices.registerEventWithPriority("e", 0, directListener);
        ODServices.registerEventWithPriority("e", 1, new EventListener<String>() {
            public void onEvent(String event, String data) {
                // Appends whether it ran on the main looper, so "a" delivered there reads "atrue".
                onMain.add(data + (Looper.myLooper() == Looper.getMainLooper()));
            }
        });
        ODServices.registerEventWithPriority("e", 2, new EventListener<String>() {
            public void onEvent(String event, String data) {
                pooled.countDown();
            }
        });

        ODServices.postEvent("e", "a");
        assertEquals(1, direct.size());
        // Runs the queued main-looper work; the priority 1 result is read only after this.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("atrue", onMain.get(0));
        // Priority 2 runs off the test thread, so the test waits up to five seconds for it.
        assertTrue(pooled.await(5, TimeUnit.SECONDS));

        // After removal, posting "b" must leave the direct list with its single "a". The other two
        // listeners stay registered.
        ODServices.unregisterEvent("e", directListener);
        ODServices.postEvent("e", "b");
        assertEquals(1, direct.size());
    }

    @Test
    public void aManagerIsMadeOnceAndStartedBeforeUse() {
        StorageMgr storage = ODServices.getPlugin(StorageMgr.class);
        // The same instance on a second lookup, with its database already open, shows that
        // getPlugin both caches the manager and starts it.
        assertSame(storage, ODServices.getPlugin(StorageMgr.class));
        assertNotNull(storage.kvStorage.commonDb);
        assertTrue(storage.kvStorage.commonDb.isOpen());
    }
}
