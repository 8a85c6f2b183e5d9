package com.tencent.base.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class FileUtils {

    private FileUtils() {
    }

    /** Serializes the object into the file; false when it cannot be written. */
    public static boolean writeObject(File file, Object obj) {
        try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
            out.writeObject(obj);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The object serialized in the file, or null when it is missing or unreadable. */
    public static Object readObject(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        try (FileInputStream fin = new FileInputStream(file); ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(fin))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
