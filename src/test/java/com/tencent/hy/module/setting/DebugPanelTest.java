/*
 * Sets the debug switch as a system property for the whole class. It then checks, through
 * Robolectric's record of started activities, that the about screen starts DebugActivity only on
 * the third tap on its version line, and that the panel's test entry starts TestActivity.
 */
package com.tencent.hy.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tencent.huayang.R;
import com.tencent.hy.unittest.TestActivity;
import com.tencent.hyandod.Host;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

/** With the debug switch on (-Dhy.debug.panel=true), three taps on the version open the debug panel, which opens the test screen. */
@RunWith(RobolectricTestRunner.class)
public class DebugPanelTest {

    @BeforeClass
    public static void switchOn() {
        // Set before any activity is built so the screens see the switch on; it is cleared after
        // the class so later test classes run with it off.
        System.setProperty("hy.debug.panel", "true");
    }

    @AfterClass
    public static void switchOff() {
        System.clearProperty("hy.debug.panel");
    }

    private static ShadowApplication app() {
        // Applies the unbind setting to the application's shadow before handing it back, so each
        // test has it in place before building an activity.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true);
        return Shadows.shadowOf(RuntimeEnvironment.getApplication());
    }

    @Test
    public void threeTapsOnTheVersionOpenTheDebugPanel() {
        ShadowApplication app = app();
        AboutMeActivity about = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        Host.tap(about, R.id.current_version_info);
        Host.tap(about, R.id.current_version_info);
        // getNextStartedActivity takes intents off a queue, so null here shows the first two taps
        // started nothing.
        assertNull(app.getNextStartedActivity());
        Host.tap(about, R.id.current_version_info);
        assertEquals(DebugActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void debugPanelOpensTheTestScreen() {
        ShadowApplication app = app();
        DebugActivity panel = Robolectric.buildActivity(DebugActivity.class).setup().get();
        Host.tap(panel, R.id.test_activity);
        assertEquals(TestActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }
}
