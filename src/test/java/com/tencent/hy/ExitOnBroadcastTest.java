package com.tencent.hy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.Process;

import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.module.setting.AboutMeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/** The exit event of a verified com.tencent.process.exit broadcast closes the app's screens and ends its process. */
@RunWith(RobolectricTestRunner.class)
public class ExitOnBroadcastTest {

    @Test
    public void exitEventEndsTheApp() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true);
        AboutMeActivity screen = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        // As ExitBroadcastReceiver posts it once the broadcast's token and process list check out.
        NotificationCenter center = NotificationCenter.Holder.defaultCenter();
        ExitEvent event = new ExitEvent();
        center.mainHandler.post(center.new NotifyRunnable(event, null, null, center.getObservers(ExitEvent.class)));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void exitReceiverTakesOnlyBroadcastsOfHoldersOfTheAppsSignaturePermission() {
        // As the application's start registers it; an earlier test's start may have done so already.
        ReflectionHelpers.setStaticField(ExitBroadcastReceiver.class, "sRegistered", false);
        ExitBroadcastReceiver.register(RuntimeEnvironment.getApplication());
        int receivers = 0;
        for (ShadowApplication.Wrapper receiver : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction("com.tencent.process.exit")) {
                assertEquals("com.tencent.hy.permissions.broadcast", receiver.broadcastPermission);
                receivers++;
            }
        }
        assertTrue(receivers > 0);
    }
}
