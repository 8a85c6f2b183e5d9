/*
 * Makes one blocking HTTP call on the caller's thread. It opens a connection to the address as
 * DebugServer.url returns it, then sets the method, 15-second connect and read timeouts and any
 * headers, and reads the whole body as UTF-8 text. A status of 400 or above throws an IOException
 * that names the status and the address, and the connection is disconnected however the call ends.
 */
package com.tencent.hyodcommon.biz.common.http;

import android.content.Context;
import android.os.Bundle;

import com.tencent.qt.framework.network.DebugServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Sends one HTTP request on the calling thread and returns the body of the answer as text. */
public final class HttpClient2 {

    private HttpClient2() {
    }

    /** headers holds header names with their text values; an error status throws. */
    public static String request(Context context, String url, String method, Bundle headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(DebugServer.url(url)).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (headers != null) {
                for (String name : headers.keySet()) {
                    connection.setRequestProperty(name, headers.getString(name));
                }
            }
            // The status is checked before the body is read, so an error answer fails with its
            // code in the message.
            int status = connection.getResponseCode();
            if (status >= 400) {
                throw new IOException("HTTP " + status + " for " + url);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
                // The bytes are gathered first and decoded once, so a multi-byte UTF-8 character
                // split across two reads stays whole.
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
