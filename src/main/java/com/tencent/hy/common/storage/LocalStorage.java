package com.tencent.hy.common.storage;

import com.tencent.hy.common.service.ServiceRegistry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps blocks of bytes by key, one file per key in the "storage" folder of the app's files
 * (the service registry's context). read throws when a key has nothing stored.
 */
public final class LocalStorage {

    private LocalStorage() {
    }

    private static File file(String key) {
        File dir = new File(ServiceRegistry.getInstance().context.getFilesDir(), "storage");
        dir.mkdirs();
        return new File(dir, key.replace(File.separatorChar, '_'));
    }

    public static byte[] read(String key) throws IOException {
        InputStream in = new FileInputStream(file(key));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Replaces what the key holds; the old content stays until the new one is whole. Returns
     * whether it was stored.
     */
    public static boolean write(String key, byte[] data) {
        File target = file(key);
        File temp = new File(target.getPath() + ".tmp");
        try {
            OutputStream out = new FileOutputStream(temp);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            temp.delete();
            return false;
        }
        return temp.renameTo(target);
    }

    public static byte[] load(String key) throws IOException {
        return read(key);
    }

    public static boolean save(String key, byte[] data) {
        return write(key, data);
    }

    public static boolean remove(String key) {
        return file(key).delete();
    }
}
