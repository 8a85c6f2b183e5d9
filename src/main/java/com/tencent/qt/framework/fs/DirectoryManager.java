package com.tencent.qt.framework.fs;

import com.tencent.hy.common.utils.AppDirectory;
import com.tencent.hy.common.utils.DirType;

import java.io.File;

/**
 * Owns the app's directory layout: builds every folder and clears the cache folder at start.
 */
public final class DirectoryManager {
    private final AppDirectory directory;

    public DirectoryManager(AppDirectory directory) {
        this.directory = directory;
    }

    public String getDirPath(int type) {
        return directory.getDirPath(type);
    }

    /**
     * Makes each folder and empties the cache folder; false when a folder could not be made.
     */
    public boolean buildAndClean() {
        boolean ok = true;
        for (DirType type : DirType.values()) {
            String path = directory.getDirPath(type.value());
            ok &= path != null && new File(path).isDirectory();
        }
        File[] cached = new File(directory.getDirPath(DirType.cache.value())).listFiles();
        if (cached != null) {
            for (File f : cached) {
                delete(f);
            }
        }
        return ok;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
