/*
 * Starts the od core before each test and lets ODChannel.init register its broadcast receivers on
 * the application. The servers run once for the whole class. One test puts a login in progress,
 * sends the hy logout broadcast, runs the main looper so the receiver handles it, and then waits
 * on the login session's executor before checking the session is disconnected. The other test
 * sends an update broadcast under the required permission and waits up to 20 s for a single result
 * broadcast. It then checks the result code and that the server saw a download of the patch path.
 */
package com.tencent.od;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.tencent.hyandod.Host;

import com.tencent.od.app.newloginprocess.kernel.login.ODLogin;
import com.tencent.od.common.ODCore;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.eventcenter.EventCenter;
import com.tencent.od.common.manager.ODTaskManager;
import com.tencent.od.core.impl.LoginSession;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/**
 * The broadcasts that ODChannel takes: the hy half's logout (NOTIFY_OD_LOGOUT) ends od's login;
 * an incremental update (com.tencent.od.incupdate, from the plug-in host) downloads its patch from
 * the server that hy.debug.server names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OdLogoutTest {

    /**
     * Started once for the class and shared by both tests; stopped in stopServers after the last
     * one.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        Host.startServers();
    }

    @AfterClass
    public static void stopServers() {
        Host.stopServers();
    }

    /** What ODApplication.onCreate sets up. */
    @Before
    public void startOd() {
        // Each test gets a new task manager and event centre, but the ODCore instance itself is
        // the shared singleton.
        Application app = RuntimeEnvironment.getApplication();
        ODCore core = ODCore.getInstance();
        core.context = app;
        core.pluginManager = new ODTaskManager(core);
        core.pluginManager.init();
        core.eventCenter = new EventCenter();
        // Runs last, once context, plugin manager and event centre are in place on the core.
        ODChannel.init(app);
    }

    @Test
    public void hyLogoutEndsTheOdLogin() throws Exception {
        // An od login in progress.
        Application app = RuntimeEnvironment.getApplication();
        LoginSession session = ODServices.getPlugin(LoginSession.class);
        session.login = new ODLogin("10001", "sig", 1, "app");
        // The session must look busy logging in, so the assertion at 240 shows the logout
        // broadcast is what ended it.
        session.login.loginInProgress = true;

        app.sendBroadcast(new Intent("NOTIFY_OD_LOGOUT"));
        // Broadcasts are handed to receivers on the main looper, so nothing reacts until it is
        // idled.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ((ExecutorService) session.serialExecutor).submit(new Callable<Void>() {
            public Void call() {
                return null;
            }
        }).get();
        assertTrue(session.isNotConnected());
    }

    @Test
    public void anIncrementalUpdateDownloadsItsPatchFromTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Capacity 1: a second result arriving before the first is taken would make add throw
        // inside the receiver.
        final BlockingQueue<Intent> results = new ArrayBlockingQueue<Intent>(1);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        }, new IntentFilter("com.tencent.od.incupdateresult"));
        // Paths under the app's cache directory; the update receives them only as string extras.
        File dir = new File(app.getCacheDir(), "incupdate");
        Intent update = new Intent("com.tencent.od.incupdate").putExtra("version", 2).putExtra("tmpDir", dir.getPath())
                .putExtra("oldApkPathName", new File(dir, "old.apk").getPath()).putExtra("newApkPathName", new File(dir, "new.apk").getPath())
                .putExtra("patchUrl", "http://update.example/download/od-2.patch").putExtra("patchHash", "0").putExtra("apkHash", "0");
        // As the plug-in host, which holds the permission that the receiver asks of its senders.
        app.sendBroadcast(update, "com.tencent.msg.permission.pushnotify");
        // The patch came (its hash, not the one asked for, ends the update) from the stand-in.
        assertEquals(3, Host.await(results, 20000).getIntExtra("resultCode", -1));
        // The server records request paths, so this matches the path part of patchUrl rather than
        // the full URL.
        assertTrue(Host.standIn.sessions.downloads.contains("/download/od-2.patch"));
    }
}
