/*
 * Runs one HTTP or HTTPS GET on the caller's thread. fetchInternetResource checks the URL,
 * connects through the sensor's proxy when Network has one, and sends a Range header for partial
 * fetches. It feeds the body to the content handler in chunks and sends every outcome after the
 * URL check through finish, which notifies the listeners and the handler and returns the code.
 * cancel and stopConn are for other threads and act through the volatile canceled flag and
 * connection.
 */
package com.tencent.qt.framework.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

/**
 * A blocking HTTP GET that streams the body to a ContentHandler. fetchInternetResource returns the
 * HTTP status, or one of the negative results below, and tells the listeners what happened.
 */
public final class QTHttpClient {
    /** The connection could not be made. */
    public static final int ERROR_CONNECT = -2;
    /** The server answered with a status other than 200 or 206. */
    public static final int ERROR_STATUS = -3;
    /** Reading the body failed. */
    public static final int ERROR_READ = -4;
    /** cancel() stopped the download. */
    public static final int CANCELED = -5;
    /** The content handler refused the body. */
    public static final int ERROR_REFUSED = -6;

    public interface OnConnectionListener {
        void onSuccess(QTHttpClient client);

        void onFail(QTHttpClient client);
    }

    public interface OnCompletionListener {
        void onComplete(QTHttpClient client, int result, int totalLength);
    }

    public interface OnErrorListener {
        void onError(QTHttpClient client, int what, int extra);
    }

    private final Network network;
    private OnConnectionListener connectionListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private ContentHandler contentHandler;
    /**
     * Set by cancel() from another thread and checked before each read; every fetch resets it at
     * its start.
     */
    private volatile boolean canceled;
    /**
     * The latest opened connection, kept so that stopConn() on another thread can close it.
     */
    private volatile HttpURLConnection connection;
    private volatile String latestUrl = "";
    private int connectTimeout = 10000;
    private int readTimeout = 10000;

    public QTHttpClient(Network network) {
        this.network = network;
    }

    public void setOnConnectionListener(OnConnectionListener listener) {
        this.connectionListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setContentHandler(ContentHandler handler) {
        this.contentHandler = handler;
    }

    public String getLatestUrl() {
        return latestUrl;
    }

    /**
     * Downloads url from byte offset, length bytes (-1 for the rest), on the calling thread.
     */
    public long fetchInternetResource(String url, long offset, long length) throws InvalidHttpURIException {
        URL u;
        try {
            u = new URL(url);
        } catch (MalformedURLException e) {
            throw new InvalidHttpURIException(url);
        }
        if (!"http".equals(u.getProtocol()) && !"https".equals(u.getProtocol())) {
            throw new InvalidHttpURIException(url);
        }
        // Recorded before connecting, so getLatestUrl reports the URL even when the connection
        // fails; clearing canceled here means a cancel() made before this call has no effect.
        latestUrl = url;
        canceled = false;
        int status;
        HttpURLConnection conn;
        try {
            // With no Network, or no proxy from its sensor, the request goes direct; otherwise it
            // goes through an HTTP proxy at the sensor's address.
            Proxy proxy = network != null && network.getProxy() != null
                    ? new Proxy(Proxy.Type.HTTP, network.getProxy()) : Proxy.NO_PROXY;
            conn = (HttpURLConnection) u.openConnection(proxy);
            connection = conn;
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            // Example: offset 100 with length 50 sends bytes=100-149; offset 100 with length -1
            // sends bytes=100-; offset 0 with length -1 sends no Range and asks for the whole
            // body.
            if (offset > 0 || length >= 0) {
                conn.setRequestProperty("Range", "bytes=" + offset + "-" + (length >= 0 ? String.valueOf(offset + length - 1) : ""));
            }
            status = conn.getResponseCode();
        } catch (IOException e) {
            // getResponseCode makes the connection and sends the request, so an IOException here
            // is a connect failure, reported as CANCELED when cancel() was called meanwhile.
            return finish(canceled ? CANCELED : ERROR_CONNECT, 0, true);
        }
        // Reached for any status the server answered, so onSuccess fires even for the error
        // statuses handled next.
        if (connectionListener != null) {
            connectionListener.onSuccess(this);
        }
        if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
            conn.disconnect();
            return finish(ERROR_STATUS, 0, false);
        }
        // A local copy keeps prepare and every chunk on the same handler even if setContentHandler
        // is called mid-download.
        ContentHandler handler = contentHandler;
        // getContentLength gives -1 when the server sends no length, which matches the handler's
        // contract.
        if (handler != null && !handler.prepare(offset, conn.getContentLength())) {
            conn.disconnect();
            return finish(ERROR_REFUSED, 0, false);
        }
        int total = 0;
        InputStream in = null;
        try {
            in = conn.getInputStream();
            byte[] buffer = new byte[8192];
            int n;
            // cancel() takes effect only between reads; a blocked read waits for data, the read
            // timeout or stopConn().
            while (!canceled && (n = in.read(buffer)) >= 0) {
                if (n == 0) {
                    continue;
                }
                total += n;
                if (handler != null && !handler.handle(buffer, 0, n)) {
                    return finish(ERROR_REFUSED, total, false);
                }
            }
        } catch (IOException e) {
            // stopConn() alone makes a blocked read throw and gives ERROR_READ; calling cancel()
            // first turns that result into CANCELED.
            return finish(canceled ? CANCELED : ERROR_READ, total, false);
        } finally {
            // finish runs inside the return expression before this block, so listeners and the
            // handler hear the result before the stream and connection are closed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            conn.disconnect();
        }
        // A loop stopped by cancel() returns CANCELED; a body read to its end returns the HTTP
        // status, 200 or 206.
        return finish(canceled ? CANCELED : status, total, false);
    }

    /**
     * Notifies in a fixed order: onFail, then onError, then the handler's complete, then
     * onComplete, and finally returns the result unchanged.
     */
    private long finish(int result, int total, boolean connectFailed) {
        // onFail is only for connect failures, never for a cancellation.
        if (connectFailed && result != CANCELED && connectionListener != null) {
            connectionListener.onFail(this);
        }
        // onError gets the negative code as what and the bytes handled so far as extra; CANCELED
        // and HTTP statuses skip it.
        if (result < 0 && result != CANCELED && errorListener != null) {
            errorListener.onError(this, result, total);
        }
        ContentHandler handler = contentHandler;
        if (handler != null) {
            handler.complete(result, total);
        }
        if (completionListener != null) {
            completionListener.onComplete(this, result, total);
        }
        return result;
    }

    /**
     * Makes a running fetch stop at its next chunk.
     */
    public void cancel() {
        canceled = true;
    }

    /**
     * Closes the connection at once, which also ends a blocked read.
     */
    public void stopConn() {
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }
}
