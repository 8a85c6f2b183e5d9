/*
 * Sends one HTTP request and returns only the status code, discarding the body of the answer. The
 * String overload turns its body into bytes with the platform default charset and sends no headers
 * and no gzip. The full overload opens the connection, optionally through a ProxyConfig, writes
 * the body, reads the code and drains whichever stream carries the reply; any IOException becomes
 * ERROR_IO.
 */
package com.tencent.base.os;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/** Plain HTTP requests that answer with the status code (a negative code when none came back). */
public final class Http {

    public enum HttpProxyMode {
        NeverTry,
        Direct,
        ViaProxy
    }

    /** An HTTP proxy; DEFAULT is the one the system names (http.proxyHost / http.proxyPort). */
    public static final class ProxyConfig {
        public static final ProxyConfig DEFAULT = new ProxyConfig(null, 0);

        public final String host;
        public final int port;

        public ProxyConfig(String host, int port) {
            this.host = host;
            this.port = port;
        }

        Proxy toProxy() {
            // With no host given, the system properties decide, and the port then defaults to 80
            // when http.proxyPort is unset.
            String h = host != null ? host : System.getProperty("http.proxyHost");
            int p = host != null ? port : Integer.parseInt(System.getProperty("http.proxyPort", "80"));
            // An empty or absent host gives a direct connection instead of a proxy.
            return h == null || h.length() == 0 ? Proxy.NO_PROXY : new Proxy(Proxy.Type.HTTP, new InetSocketAddress(h, p));
        }
    }

    public static final int ERROR_IO = -1;

    private Http() {
    }

    public static boolean isSuccess(int code) {
        // Only 2xx counts: 204 is a success, 304 and 404 are not.
        return code >= 200 && code < 300;
    }

    public static int request(String url, String method, String body, ProxyConfig proxy) {
        return request(url, method, body == null ? null : body.getBytes(), false, proxy, null);
    }

    /** Sends the body (gzip-compressed when asked) and reads the answer through. */
    public static int request(String url, String method, byte[] body, boolean gzip, ProxyConfig proxy,
                              Map<String, String> headers) {
        HttpURLConnection conn = null;
        try {
            URL u = new URL(url);
            // A null proxy leaves the choice to the platform's default proxy selection, while a
            // ProxyConfig forces its own proxy or none.
            conn = (HttpURLConnection) (proxy == null ? u.openConnection() : u.openConnection(proxy.toProxy()));
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod(method);
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            // A GET or an empty body sends nothing, even when gzip is asked for.
            if (body != null && body.length > 0 && !"GET".equals(method)) {
                conn.setDoOutput(true);
                if (gzip) {
                    conn.setRequestProperty("Content-Encoding", "gzip");
                }
                // Closing this stream before getResponseCode makes GZIPOutputStream write its
                // trailer, so the server receives a complete gzip body.
                try (OutputStream out = gzip ? new GZIPOutputStream(conn.getOutputStream()) : conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = conn.getResponseCode();
            // For 4xx and 5xx answers getInputStream throws, so the error stream is read instead;
            // it may be null.
            InputStream in = isSuccess(code) ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                while (in.read(buf) > 0) {
                    // drained so the connection can be reused
                }
                in.close();
            }
            return code;
        } catch (IOException e) {
            return ERROR_IO;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
