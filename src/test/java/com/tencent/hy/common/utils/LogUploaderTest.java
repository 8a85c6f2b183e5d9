package com.tencent.hy.common.utils;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.HandlerThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Logger2 zips the log folder and LogUploader posts it with okhttp. The upload host stays as the
 * code names it; a JVM proxy setting points it at a plain server socket on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogUploaderTest {
    @Test
    public void packedLogsAreZippedAndPostedAsMultipart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File logDir = new File(context.getFilesDir(), "logs");
        logDir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(logDir, "a.txt"))) {
            writer.write("hello log");
        }
        new AppDirectory(context, "hy");
        Logger2.init(context, logDir.getPath());
        HandlerThread uploadThread = new HandlerThread("upload");
        uploadThread.start();
        LogUploader.init(logDir.getPath(), context.getCacheDir().getPath(), uploadThread.getLooper());

        ProxySelector previous = ProxySelector.getDefault();
        try (final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            server.setSoTimeout(20000);
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    return Collections.singletonList(new Proxy(Proxy.Type.HTTP, server.getLocalSocketAddress()));
                }

                @Override
                public void connectFailed(URI uri, SocketAddress address, IOException e) {
                }
            });
            String taskUuid = Logger2.packAndUploadLogs();
            String request;
            try (Socket socket = server.accept()) {
                request = readRequest(socket.getInputStream());
                socket.getOutputStream().write(
                        "HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            }
            assertTrue(request, request.startsWith("POST http://logs.example/cgi-bin/uploadfile HTTP/1.1"));
            assertTrue(request, request.contains("Content-Type: multipart/form-data; boundary="));
            assertTrue(request, request.contains("name=\"taskUuid\"") && request.contains(taskUuid));
            assertTrue(request, Pattern.compile("name=\"file\"; filename=\"[^\"]+\\.zip\"\r\nContent-Type: application/zip").matcher(request).find());
            assertTrue(request, request.contains("PK\u0003\u0004") && request.contains("a.txt"));
        } finally {
            ProxySelector.setDefault(previous);
            uploadThread.quit();
        }
    }

    /** Reads the request head and a body of Content-Length bytes, as ISO-8859-1 text. */
    private static String readRequest(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (!out.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
            out.write(in.read());
        }
        Matcher length = Pattern.compile("Content-Length: (\\d+)").matcher(out.toString("ISO-8859-1"));
        int remaining = length.find() ? Integer.parseInt(length.group(1)) : 0;
        byte[] buffer = new byte[4096];
        while (remaining > 0) {
            int n = in.read(buffer, 0, Math.min(buffer.length, remaining));
            if (n < 0) {
                break;
            }
            out.write(buffer, 0, n);
            remaining -= n;
        }
        return out.toString("ISO-8859-1");
    }
}
