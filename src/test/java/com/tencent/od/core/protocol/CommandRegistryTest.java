/*
 * Writes an environment name into the odsdk.test file under Robolectric's external storage. It
 * then checks two command names built from that name and checks that an unknown id throws.
 */
package com.tencent.od.core.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;

/** Command names carry the server environment that the odsdk.test file picks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommandRegistryTest {

    @Test
    public void commandsAreNamedForTheChosenEnvironmentAndUnknownOnesRefused() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "odapp");
        dir.mkdirs();
        FileWriter w = new FileWriter(new File(dir, "odsdk.test"));
        w.write("Stable\n");
        w.close();

        CommandRegistry registry = new CommandRegistry();
        // The file says Stable, but the names carry "stable" in lower case, between each command's
        // own prefix and its numeric id.
        assertEquals("QIQIODRoom_stable.1001", registry.getCommandName(1001));
        assertEquals("QIQIODHeartBeat_stable.2101", registry.getCommandName(2101));
        try {
            registry.getCommandName(9999);
            // fail() throws AssertionError, which is an Error, so the catch below does not swallow
            // it; only a RuntimeException from getCommandName lets the test pass.
            fail();
        } catch (RuntimeException expected) {
        }
    }
}
