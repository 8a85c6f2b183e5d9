// Stand-in for the QQ game client's native binary-patch call (its native library is not available
// here): applies a bsdiff patch to the old file and writes the new one, through jbsdiff.
package com.tencent.qqgame.client.scene.model;

import io.sigpipe.jbsdiff.Patch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

public final class GameModel {
    /** Returns false when a file cannot be read or written or the patch is not valid. */
    public static boolean a(String oldPath, String newPath, String patchPath) {
        try (OutputStream out = new FileOutputStream(newPath)) {
            Patch.patch(Files.readAllBytes(new File(oldPath).toPath()), Files.readAllBytes(new File(patchPath).toPath()), out);
            return true;
        } catch (Exception e) {
            new File(newPath).delete();
            return false;
        }
    }
}
