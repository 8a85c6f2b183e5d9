/*
 * Sends the boot-completed broadcast through the Robolectric application and runs the main looper
 * so the receiver handles it. The test then expects the next started service to be EmptyService
 * with a "param_scene" extra of 4.
 */
package com.tencent.wns.export;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

/** The system's boot broadcast starts the WNS keep-alive service, telling it the scene. */
@RunWith(RobolectricTestRunner.class)
public class AutoStartReceiverTest {

    @Test
    public void bootStartsTheKeepAliveService() {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Makes unbindService throw IllegalArgumentException for a connection that is not bound,
        // as a device does.
        app.setUnbindServiceShouldThrowIllegalArgument(true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Broadcasts are handed out on the main looper, so it must be idled before any started
        // service is recorded.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent started = app.getNextStartedService();
        assertEquals(EmptyService.class.getName(), started.getComponent().getClassName());
        // The default 0 makes a missing extra fail the check instead of passing by chance.
        assertEquals(4, started.getIntExtra("param_scene", 0));
    }
}
