package com.tencent.hy.module.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.MainApplication;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.kernel.account.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: the manifest's application hands the hy half's lifecycle to MainApplication, which
 * registers the services the rest reads, and the launcher shows its splash while login runs.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {

    @Test
    public void applicationRegistersServicesAndLauncherShowsItsSplash() {
        // Robolectric reports a disconnect on unbind, which Android does not; refused here.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true);
        assertNotNull(MainApplication.getInstance());
        assertTrue(ServiceRegistry.getInstance().get("account_service") instanceof Account);
        assertNotNull(ServiceRegistry.getInstance().get("channelmanager_service"));

        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        TextView loading = (TextView) activity.findViewById(R.id.qt_loading_text);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_content).getVisibility());
        assertEquals("加载中…", loading.getText().toString());
    }
}
