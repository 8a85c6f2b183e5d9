package com.tencent.hy.common.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.tencent.hy.common.utils.AppDirectory;
import com.tencent.hy.common.utils.DirType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashHandlerTest {

    @Test
    public void uncaughtExceptionWritesTheTraceInTheCrashFolderAndHandsItOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new AppDirectory(app, "Tencent" + File.separator + "huayang");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final Throwable[] handedOn = new Throwable[1];
        // An earlier test's application may have made the handler, on that test's folders.
        Field made = CrashHandler.class.getDeclaredField("instance");
        made.setAccessible(true);
        made.set(null, null);
        CrashHandler handler = CrashHandler.getInstance();
        handler.appContext = app;
        handler.defaultHandler = (thread, ex) -> handedOn[0] = ex;

        RuntimeException crash = new RuntimeException("boom", new IllegalStateException("cause"));
        handler.uncaughtException(Thread.currentThread(), crash);

        File[] logs = new File(AppDirectory.getPath(DirType.crash)).listFiles();
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().startsWith("crash-"));
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        // The app's own process's memory, as the host gives it.
        assertTrue(log.contains("TotalPss=0"));
        assertTrue(log.contains("RuntimeException: boom"));
        assertTrue(log.contains("IllegalStateException: cause"));
        assertSame(crash, handedOn[0]);
    }
}
