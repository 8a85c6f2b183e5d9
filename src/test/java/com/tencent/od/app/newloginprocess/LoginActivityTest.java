package com.tencent.od.app.newloginprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.module.startup.ODLoaderActivity;
import com.tencent.od.app.newloginprocess.kernel.login.ServerEnvironment;
import com.tencent.od.core.ODCore;
import com.tencent.pluginHelper.LoginLauncher;
import com.tencent.resources.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The od login as the hy half opens it: LoginLauncher hands the signed-in account and the od app
 * id through the loader screen to the od LoginActivity, which logs in through ODCore. No login
 * server answers here, so the login ends in its error with a retry button.
 */
@RunWith(RobolectricTestRunner.class)
// The od half starts as it would in its own ":od" process; its own sandbox keeps the state its
// start-up leaves (the server environment read once, loggers, activity stack) from other tests.
@Config(instrumentedPackages = "com.tencent.od")
public class LoginActivityTest {

    static Intent next(Activity activity) {
        ShadowLooper.idleMainLooper();
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theLoaderOpensTheOdLoginWithTheAccountAndTheLoginRunsThroughODCore() throws Exception {
        AccountManager.getInstance().openId = "openid-1";
        AccountManager.getInstance().openKey = "openkey-1";
        Activity hall = Robolectric.buildActivity(Activity.class).setup().get();
        LoginLauncher.startLogin(hall, 0);
        Intent loader = next(hall);
        assertEquals(ODLoaderActivity.class.getName(), loader.getComponent().getClassName());
        Bundle args = loader.getBundleExtra("intent_key_open_activity_args");
        assertEquals(ServerEnvironment.PUBLIC.getAppIdInt(), Long.parseLong(args.getString("appid")));

        Intent login = next(Robolectric.buildActivity(ODLoaderActivity.class, loader).setup().get());
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, login).setup();
        assertEquals("openid-1", ODCore.getAccountName());
        assertEquals("openkey-1", ODCore.getDeviceNick());
        assertEquals("1400000001", ODCore.getSessionKey());
        View retry = controller.get().findViewById(ResourceIds.Id.content_reload_button);
        for (int i = 0; i < 200 && retry.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertFalse(((TextView) controller.get().findViewById(ResourceIds.Id.content_error_info)).getText().toString().isEmpty());
        controller.destroy();

        System.setProperty("od.appId", "1400000004");
        try {
            LoginLauncher.startLogin(hall, 0);
            assertEquals("1400000004", next(hall).getBundleExtra("intent_key_open_activity_args").getString("appid"));
        } finally {
            System.clearProperty("od.appId");
        }
    }
}
