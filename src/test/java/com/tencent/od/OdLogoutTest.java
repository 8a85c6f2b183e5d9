package com.tencent.od;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tencent.od.app.newloginprocess.kernel.login.ODLogin;
import com.tencent.od.common.ODCore;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.eventcenter.EventCenter;
import com.tencent.od.common.manager.ODTaskManager;
import com.tencent.od.core.impl.LoginSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/** The hy half's logout broadcast (NOTIFY_OD_LOGOUT) ends od's login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OdLogoutTest {

    @Test
    public void hyLogoutEndsTheOdLogin() throws Exception {
        // What ODApplication.onCreate sets up, then an od login in progress.
        Application app = RuntimeEnvironment.getApplication();
        ODCore core = ODCore.getInstance();
        core.context = app;
        core.pluginManager = new ODTaskManager(core);
        core.pluginManager.init();
        core.eventCenter = new EventCenter();
        ODChannel.init(app);
        LoginSession session = ODServices.getPlugin(LoginSession.class);
        session.login = new ODLogin("10001", "sig", 1, "app");
        session.login.loginInProgress = true;

        app.sendBroadcast(new Intent("NOTIFY_OD_LOGOUT"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ((ExecutorService) session.serialExecutor).submit(new Callable<Void>() {
            public Void call() {
                return null;
            }
        }).get();
        assertTrue(session.isNotConnected());
    }
}
