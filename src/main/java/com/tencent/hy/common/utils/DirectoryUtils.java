package com.tencent.hy.common.utils;

import java.io.File;

/** Sizes and counts the files under a directory, and picks the oldest one to delete. */
public final class DirectoryUtils {

    private DirectoryUtils() {
    }

    /** The bytes of all files under dir, its subdirectories included. */
    public static long getTotalSize(File dir) {
        long total = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                total += child.isDirectory() ? getTotalSize(child) : child.length();
            }
        }
        return total;
    }

    /** The number of files under dir, its subdirectories included. */
    public static int getFileCount(File dir) {
        int count = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                count += child.isDirectory() ? getFileCount(child) : 1;
            }
        }
        return count;
    }

    /** The file under dir that was modified longest ago, or null when it holds none. */
    public static File findFileToDelete(File dir) {
        File oldest = null;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                File candidate = child.isDirectory() ? findFileToDelete(child) : child;
                if (candidate != null && (oldest == null || candidate.lastModified() < oldest.lastModified())) {
                    oldest = candidate;
                }
            }
        }
        return oldest;
    }
}
