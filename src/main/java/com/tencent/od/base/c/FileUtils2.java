/*
 * File-system helpers for recursive deletion, parent-directory creation and buffered copying.
 * copyFile opens both streams and hands them to copyStream, which copies in 8 KB chunks and then
 * closes both streams itself. ZipUtils.extractZipEntry reuses copyStream the same way.
 */
package com.tencent.od.base.c;

import com.tencent.base.util.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * file tool utils
 *
 */
public final class FileUtils2 {

    /**
     * delete file or directory
     *
     * @param fileOrDirectory file or directory to delete
     * @return true if success
     */
    public static boolean deleteRecursively(File fileOrDirectory) {
        // Children are deleted depth-first before their directory, because File.delete fails on a
        // non-empty directory. The first failure stops the walk and leaves the remaining entries
        // in place.
        if (fileOrDirectory.isDirectory()) {
            String[] list = fileOrDirectory.list();
            for (int i = 0; i < list.length; i++) {
                if (!deleteRecursively(new File(fileOrDirectory, list[i]))) {
                    return false;
                }
            }
        }

        boolean ret = fileOrDirectory.delete();

        return ret;

    }

    /**
     * Returns true when there is no parent (a bare name such as "a.txt") or when the parent
     * already exists. Otherwise it returns whether mkdirs created the whole chain.
     */
    public static boolean ensureParentDirExists(File localFile) {
        File parentPath = localFile.getParentFile();

        if (parentPath == null) {
            return true;

        } else {
            if (!parentPath.exists()) {
                return parentPath.mkdirs();
            } else {
                return true;
            }

        }
    }

    /**
     * copy File
     *
     * @param srcFile  source file
     * @param destFile destination file
     * @return null means success while non-null means failed with error msg
     */
    public static String copyFile(File srcFile, File destFile) {
        // null signals success. On failure the exception's toString is returned as the message,
        // and the copy may be partial.
        String errorString = null;
        BufferedInputStream srcStream = null;
        BufferedOutputStream destStream = null;
        try {
            srcStream = new BufferedInputStream(new FileInputStream(srcFile));
            // FileOutputStream truncates an existing destination, and the destination's parent
            // directory must already exist. ensureParentDirExists can create it first.
            destStream = new BufferedOutputStream(new FileOutputStream(destFile));
            copyStream(srcStream, destStream);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            errorString = ex.toString();
        } catch (IOException ex) {
            ex.printStackTrace();
            errorString = ex.toString();
        } finally {
            // On success copyStream has already closed both streams. These calls cover the
            // exception paths, where copyStream closes nothing.
            IoUtils.closeQuietly(srcStream);
            IoUtils.closeQuietly(destStream);
        }

        return errorString;
    }

    /**
     * Reads until read returns -1 and writes only the readNum bytes actually filled. It closes
     * both streams afterwards, so callers can't reuse them.
     */
    public static void copyStream(BufferedInputStream srcStream, BufferedOutputStream destStream) throws IOException {
        byte[] buf = new byte[8192];
        int readNum = 0;
        do {
            readNum = srcStream.read(buf);
            if (readNum != -1) {
                destStream.write(buf, 0, readNum);
            }
        } while (readNum != -1);

        srcStream.close();
        // Closing the buffered output flushes its final partial buffer to the file. Without it the
        // last bytes could be lost.
        destStream.close();
    }

}
