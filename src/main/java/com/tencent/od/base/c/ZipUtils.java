/*
 * Writes and reads single zip entries with java.util.zip. addFileToZip and copyZipEntry each
 * append one entry, with a caller-chosen timestamp and compression method, to a ZipOutputStream
 * the caller owns, opens and finishes. extractZipEntry writes one named entry from a ZipFile to a
 * local file through FileUtils2.copyStream, which closes both streams.
 */
package com.tencent.od.base.c;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * The Class ZipUtil.
 *
 */
public final class ZipUtils {

    /**
     * Adds the file to zip.
     *
     * @param srcFile   the src file
     * @param targetZip the target zip
     */
    public static void addFileToZip(File srcFile, ZipOutputStream targetZip, String baseDir, long dataTime, int compressionMethod) throws Exception {
        String sourceFileName = srcFile.getPath();
        // The entry name is srcFile's path as given, while the bytes come from baseDir joined with
        // it. For example, "lib/a.so" with baseDir "/tmp/out" reads /tmp/out/lib/a.so and stores
        // it as "lib/a.so".
        File sourceFile = new File(baseDir, sourceFileName);
        ZipEntry zipEntry = new ZipEntry(sourceFileName);
        zipEntry.setMethod(compressionMethod);
        // STORED entries need their size and CRC-32 before putNextEntry, or ZipOutputStream
        // rejects them. The file is therefore read once here just to compute the checksum.
        if (compressionMethod == ZipEntry.STORED) {
            zipEntry.setSize(sourceFile.length());

            CRC32 crc = new CRC32();
            byte[] buffer = new byte[1024];
            BufferedInputStream reader = new BufferedInputStream(new FileInputStream(sourceFile));
            while (true) {
                int readLen = reader.read(buffer, 0, 1024);
                if (readLen == -1) {
                    break;
                }
                crc.update(buffer, 0, readLen);
            }
            reader.close();
            zipEntry.setCrc(crc.getValue());
        }
        // A fixed timestamp makes the archive independent of the source files' modification times.
        zipEntry.setTime(dataTime);

        targetZip.putNextEntry(zipEntry);
        // Second pass over the same file, this time streaming the bytes into the open entry.
        BufferedInputStream reader = new BufferedInputStream(new FileInputStream(sourceFile));
        byte[] buffer = new byte[1024];
        while (true) {
            int readLen = reader.read(buffer, 0, 1024);
            if (readLen == -1) {
                break;
            }
            targetZip.write(buffer, 0, readLen);
        }
        reader.close();
        targetZip.closeEntry();
    }

    /**
     * Copies a zip entry into the target zip.
     *
     * @param sourceZipEntry the source entry
     * @param reader         the reader of zipfile
     * @param targetZip      the target zip
     */
    public static void copyZipEntry(ZipEntry sourceZipEntry, InputStream reader, ZipOutputStream targetZip, long dataTime, int compressionMethod) throws Exception {
        ZipEntry zipEntry = new ZipEntry(sourceZipEntry.getName());
        zipEntry.setMethod(compressionMethod);
        // STORED reuses the source entry's size and CRC, so reader must produce the uncompressed
        // bytes that match them, such as a ZipFile entry stream.
        if (compressionMethod == ZipEntry.STORED) {
            zipEntry.setSize(sourceZipEntry.getSize());
            zipEntry.setCrc(sourceZipEntry.getCrc());
        }
        zipEntry.setTime(dataTime);

        targetZip.putNextEntry(zipEntry);
        byte[] buffer = new byte[1024];
        while (true) {
            int readLen = reader.read(buffer, 0, 1024);
            if (readLen == -1) {
                break;
            }
            targetZip.write(buffer, 0, readLen);
        }
        // The caller's stream is closed here, so a new one is needed for each entry.
        reader.close();
        targetZip.closeEntry();
    }

    public static void extractZipEntry(ZipFile zipFile, String targetFileName, File localFile) throws Exception {
        // Lookup is by exact entry name. A missing entry becomes a plain Exception carrying that
        // name.
        ZipEntry zipEntry = zipFile.getEntry(targetFileName);
        if (zipEntry == null) {
            throw new Exception(targetFileName + " not found");
        }
        BufferedInputStream reader = new BufferedInputStream(zipFile.getInputStream(zipEntry));
        // Overwrites localFile, whose parent directory must exist. Both streams are closed by
        // copyStream on success.
        BufferedOutputStream writer = new BufferedOutputStream(new FileOutputStream(localFile));
        FileUtils2.copyStream(reader, writer);
    }
}
