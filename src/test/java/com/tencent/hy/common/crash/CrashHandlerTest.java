package com.tencent.hy.common.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import com.tencent.hy.common.utils.DirType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A crash goes through the handler that the app's start installs: it writes its trace in the crash folder and hands it on. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void aCrashThroughTheAppsHandlerWritesTheTraceInTheCrashFolderAndHandsItOn() throws Exception {
        CrashHandler handler = (CrashHandler) Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] handedOn = new Throwable[1];
        // In place of the system's handler, which ends the process.
        handler.defaultHandler = (thread, ex) -> handedOn[0] = ex;

        RuntimeException crash = new RuntimeException("boom", new IllegalStateException("cause"));
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        // The handler is the process's one: the first start in this JVM made it, on that start's folders.
        Field folder = CrashHandler.class.getDeclaredField("crashDir");
        folder.setAccessible(true);
        String crashDir = (String) folder.get(handler);
        assertTrue(crashDir, crashDir != null && crashDir.endsWith(File.separator + DirType.crash.folder));
        File[] logs = new File(crashDir).listFiles();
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
