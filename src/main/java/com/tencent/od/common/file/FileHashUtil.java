/*
 * Streams a file through an MD5 digest in 8 KB chunks and writes the 16-byte result as hex, so a
 * downloaded file can be checked against an expected hash string.
 */
package com.tencent.od.common.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hash of a file's content, for checking downloaded patches and apks.
 */
public final class FileHashUtil {
    /**
     * Returns the file's MD5 as 32 lower-case hex digits.
     */
    public static String calcHash(File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 provider is thrown as IOException, so callers catch one exception
            // type.
            throw new IOException(e);
        }
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            // Masking turns each signed byte into 0 to 255, so -1 is written ff, and %02x pads 10
            // to 0a.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
