package com.tencent.hy.common.utils;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.HandlerThread;

import org.junit.After;
import org.junit.Before;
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
 * Logger2 zips the log folder and LogUploader posts it with okhttp; LogUploadChecker asks for
 * upload tasks. The hosts stay as the code names them; a JVM proxy setting points them at a plain
 * server socket on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogUploaderTest {
    private ServerSocket server;
    private ProxySelector previous;
    private HandlerThread workThread;

    @Before
    public void setUp() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File logDir = new File(context.getFilesDir(), "logs");
        logDir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(logDir, "a.txt"))) {
            writer.write("hello log");
        }
        new AppDirectory(context, "hy");
        Logger2.init(context, logDir.getPath());
        workThread = new HandlerThread("upload");
        workThread.start();
        LogUploader.init(logDir.getPath(), context.getCacheDir().getPath(), workThread.getLooper());

        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(20000);
        previous = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, server.getLocalSocketAddress()));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    @After
    public void tearDown() throws IOException {
        ProxySelector.setDefault(previous);
        server.close();
        workThread.quit();
    }

    @Test
    public void packedLogsAreZippedAndPostedAsMultipart() throws Exception {
        String taskUuid = Logger2.packAndUploadLogs();
        String request = serveOne("");
        assertTrue(request, request.startsWith("POST http://logs.example/cgi-bin/uploadfile HTTP/1.1"));
        assertTrue(request, request.contains("Content-Type: multipart/form-data; boundary="));
        assertTrue(request, request.contains("name=\"taskUuid\"") && request.contains(taskUuid));
        assertTrue(request, Pattern.compile("name=\"file\"; filename=\"[^\"]+\\.zip\"\r\nContent-Type: application/zip").matcher(request).find());
        assertTrue(request, request.contains("PK\u0003\u0004") && request.contains("a.txt"));
    }

    @Test
    public void checkerQueriesItsTargetAndUploadsTheTaskRange() throws Exception {
        LogUploadChecker.init(workThread.getLooper());
        LogUploadChecker.setTargetId(42L);
        String query = serveOne("{\"result\":{\"tasks\":[{\"taskUuid\":\"task-7\","
                + "\"data\":{\"startDate\":\"20000101000000\",\"endDate\":\"29991231235959\"}}]}}");
        assertTrue(query, query.startsWith("GET http://logs.example/cgi-bin/querytask?platform=android"
                + "&targetId=42&taskType=0&businessType=0 HTTP/1.1"));
        String upload = serveOne("");
        assertTrue(upload, upload.startsWith("POST http://logs.example/cgi-bin/uploadfile HTTP/1.1"));
        assertTrue(upload, upload.contains("task-7") && upload.contains("a.txt"));
    }

    @Test
    public void aTaskBeforeAnyLogIsWrittenUploadsAnEmptyArchive() throws Exception {
        File none = new File(RuntimeEnvironment.getApplication().getFilesDir(), "no-logs");
        LogUploader.init(none.getPath(), RuntimeEnvironment.getApplication().getCacheDir().getPath(), workThread.getLooper());
        LogUploader.enqueueTimeRangeUpload("task-8", 0, Long.MAX_VALUE);
        String upload = serveOne("");
        assertTrue(upload, upload.startsWith("POST http://logs.example/cgi-bin/uploadfile HTTP/1.1"));
        assertTrue(upload, upload.contains("task-8") && upload.contains("Content-Type: application/zip"));
    }

    /** Accepts one request through the proxy and answers it with 200 and the given body. */
    private String serveOne(String body) throws IOException {
        try (Socket socket = server.accept()) {
            String request = readRequest(socket.getInputStream());
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + bytes.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            socket.getOutputStream().write(bytes);
            socket.getOutputStream().flush();
            return request;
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
