package com.tencent.hy.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tencent.huayang.R;
import com.tencent.hy.unittest.TestActivity;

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
        System.setProperty("hy.debug.panel", "true");
    }

    @AfterClass
    public static void switchOff() {
        System.clearProperty("hy.debug.panel");
    }

    private static ShadowApplication app() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true);
        return Shadows.shadowOf(RuntimeEnvironment.getApplication());
    }

    @Test
    public void threeTapsOnTheVersionOpenTheDebugPanel() {
        ShadowApplication app = app();
        AboutMeActivity about = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        about.findViewById(R.id.current_version_info).performClick();
        about.findViewById(R.id.current_version_info).performClick();
        assertNull(app.getNextStartedActivity());
        about.findViewById(R.id.current_version_info).performClick();
        assertEquals(DebugActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void debugPanelOpensTheTestScreen() {
        ShadowApplication app = app();
        DebugActivity panel = Robolectric.buildActivity(DebugActivity.class).setup().get();
        panel.findViewById(R.id.test_activity).performClick();
        assertEquals(TestActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }
}
