/*
 * Streams the body of a URL into a local file through buffered streams with a 4 KB buffer,
 * replacing what the file held; callers check size and hash afterwards.
 */
package com.tencent.pluginHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class FileDownloader {

    public static void downloadFile(File checkFilePath, String filePath) throws IOException {
        // checkFilePath is the destination and filePath is the URL. The file is created before
        // connecting, so a failed download leaves an empty or partial file behind.
        if (!checkFilePath.exists()) {
            checkFilePath.createNewFile();//create an empty file to download into
        }

        URL url = new URL(filePath);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(conn.getInputStream());
            out = new BufferedOutputStream(new FileOutputStream(checkFilePath));
            // 设置读写缓冲区大小
            byte[] buffer = new byte[1024 * 4];
            for (int i = 0; (i = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, i);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }
}
