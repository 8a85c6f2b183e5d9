/*
 * Static helpers for the app's external-storage files: a mount check, fixed paths under the app
 * data directory, oldest-file lookup, recursive size, direct child count and zip packing. The path
 * getters build on one another, so the temp and photo paths move whenever getAppDataDir changes.
 * zipFiles places each given file at the archive root. For each given directory it adds the
 * directory's children through addToZip, which recurses into subdirectories and prefixes entry
 * names with their folder path.
 */
package com.tencent.od.common.file;

import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class FileUtils2 {
    /**
     * sd卡是否存在
     *
     * @return true存在 false不存在
     */
    public static boolean isSdCardMounted() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 返回存放文件的路径（SDCard）
     */
    public static String getAppDataDir() {
        // Ends with a slash, so callers append names directly.
        return Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.tencent.odapp/";
    }

    /**
     * 返回临时文件存放路径（SDCard）
     */
    public static String getTempDir() {
        return getAppDataDir() + "temp/";
    }

    /**
     * 返回头像的存放路径（SDCard）
     */
    public static String getTakePhotoPath() {
        return getTempDir() + "takeheadphoto.jpg";
    }

    public static String getEditPhotoPath() {
        return getTempDir() + "editheadphoto.jpg";
    }

    /**
     * 返回目录下修改时间最早的文件（不支持找子目录）
     */
    public static File findOldestFile(File dir) {
        File oldestFile = null;
        // Any file with an earlier time replaces the current pick, and ties keep the earlier one
        // in listFiles order; for times 300, 100, 100 the second file is returned.
        long modify = Long.MAX_VALUE; // 从最大值开始比较，取修改时间最小的文件
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    if (f != null && f.exists()) {
                        long tempModify = f.lastModified();
                        if (tempModify < modify) {
                            modify = tempModify;
                            oldestFile = f;
                        }
                    }
                }
            }
        }

        return oldestFile;
    }

    /**
     * 获取指定文件大小
     */
    public static long getDirSize(File file) {
        // A plain file contributes its length and a directory the sum of its children; an
        // unlistable directory contributes 0. A directory holding a 10-byte file and a
        // subdirectory with a 5-byte file gives 15.
        long size = 0;
        if (file != null && file.exists()) {
            if (!file.isDirectory()) {
                size = file.length();
            } else {
                File files[] = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        if (f != null) {
                            size += getDirSize(f);
                        }
                    }
                }
            }
        }
        return size;
    }

    /**
     * 获取目录下文件数（不支持找子目录）
     */
    public static int countFiles(File dir) {
        int count = 0;
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                // Subdirectories are counted too, since listFiles returns them alongside files.
                count += files.length;
            }
        }

        return count;
    }

    /**
     * 压缩多个文件。
     *
     * @param files   要压缩的文件。
     * @param zipFile 压缩的目的路径
     */
    public static void zipFiles(File[] files, String zipFile) throws IOException {
        // 判断压缩包中的文件是否为空。
        if (files.length == 0) {
            // 压缩的目标为压缩包中的文件列表为空。
            return;
        }
        // 创建zip压缩包。
        FileOutputStream zipFileOutput = new FileOutputStream(zipFile);
        // 将zip压缩包输出为输出流。
        ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(
                zipFileOutput));
        // 指定压缩的格式。
        zipOutputStream.setMethod(ZipOutputStream.DEFLATED);
        // 通过文件列表，有规则的将文件一个一个压缩至zip包中。
        for (int i = 0; i < files.length; i++) {
            // A given directory's own name is not used as a prefix: a file x in directory d
            // becomes entry "x", while a file in d/sub becomes "sub/x".
            if (files[i].isFile()) {
                // 当前项为文件。
                addToZip(zipOutputStream, files[i], "");
            } else {
                // 当前项为目录。
                File[] sonFiles = files[i].listFiles();
                // Paths that cannot be listed, such as missing ones, are skipped.
                if (sonFiles == null) {
                    continue;
                }
                for (int j = 0; j < sonFiles.length; j++) {
                    addToZip(zipOutputStream, sonFiles[j], "");
                }
            }
        }
        // 关闭zip包的输出流。
        zipOutputStream.close();
    }

    /**
     * 将指定文件压缩至Zip文件中。
     *
     * @param out     压缩文件的输出流。
     * @param file    需要压缩的文件。
     * @param parPath 压缩文件包中的父级路径。e.g /xx/xxx
     */
    private static void addToZip(ZipOutputStream out, File file, String parPath) throws IOException {
        FileInputStream input = null;
        try {
            // IOException is caught per file, so a failing file is logged and the remaining files
            // are still zipped.
            if (file.isDirectory()) {
                // 当前项为文件夹。
                File[] sonFiles = file.listFiles();// 读取其下的所有文件
                for (int i = 0; sonFiles != null && i < sonFiles.length; i++) {
                    addToZip(out, sonFiles[i], parPath + file.getName() + "/");
                }
            } else {
                // 当前项为文件。
                byte[] buffer = new byte[4096];
                input = new FileInputStream(file);
                // 创建一个zip压缩实例。
                ZipEntry entry = new ZipEntry(parPath + file.getName());
                out.putNextEntry(entry);
                // 读取当前文件，并压缩至zip包。
                int len = 0;
                // Copies in chunks of up to 4096 bytes until read returns -1 at end of file.
                while ((len = input.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                // 关闭当前流的压缩条目。
                out.closeEntry();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
