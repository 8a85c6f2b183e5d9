/*
 * Writes a small trace.log and runs a one-shot HTTP server on a background thread. The server
 * reads the request headers and then Content-Length bytes of body, replies 200 and returns the
 * body. After uploadFile returns, the test parses that body as a Session frame whose payload
 * inflates to a WnsCmdReportLog. That record must carry batch id 7 and the file's bytes.
 */
package com.tencent.wns.service.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.qq.taf.jce.JceInputStream;
import com.tencent.base.AppContextProvider;
import com.tencent.wns.jce.QMF_LOG.WnsCmdReportLog;
import com.tencent.wns.session.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** A log file goes to the log server as one HTTP POST carrying a wns.reportlog frame. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogUploaderTest {

    @Test
    public void fileIsPostedAsReportLogFrame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.init(app);
        File log = new File(app.getFilesDir(), "trace.log");
        try (FileOutputStream out = new FileOutputStream(log)) {
            out.write("line one\n".getBytes());
        }
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // The accept blocks on a separate thread while the test thread runs uploadFile, and the
        // Future carries the request body back.
        Future<byte[]> body = Executors.newSingleThreadExecutor().submit(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                try (Socket s = server.accept()) {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    int length = 0;
                    // Header lines are read until the blank line that ends them; only
                    // Content-Length is used.
                    for (String line; !(line = readLine(in)).isEmpty(); ) {
                        if (line.toLowerCase().startsWith("content-length:")) {
                            // "content-length:" is 15 chars long, so substring(15) leaves the
                            // number with its spaces, which trim removes.
                            length = Integer.parseInt(line.substring(15).trim());
                        }
                    }
                    // If no Content-Length header came, length stays 0 and the body read is empty.
                    byte[] data = new byte[length];
                    in.readFully(data);
                    OutputStream os = s.getOutputStream();
                    // An empty 200 response with Connection: close lets the client finish the
                    // request and treat the upload as done.
                    os.write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
                    os.flush();
                    return data;
                }
            }
        });

        // The uin is 10001 and 7L is the batch id that the decoded report is expected to carry.
        boolean ok = LogUploader.uploadFile(10001L, "http://127.0.0.1:" + server.getLocalPort() + "/log", log,
                "title", "feedback", "category", null, 7L, "");

        assertTrue(ok);
        // body.get() blocks until the server thread has returned the body it read.
        Session.Packet frame = Session.read(new DataInputStream(new ByteArrayInputStream(body.get())));
        assertEquals("wns.reportlog", frame.command);
        WnsCmdReportLog report = new WnsCmdReportLog();
        // The frame payload is inflated before JCE decoding, so it was compressed when sent.
        report.readFrom(new JceInputStream(Session.inflate(frame.payload)));
        assertEquals(7L, report.batchid);
        assertArrayEquals("line one\n".getBytes(), report.loglist.get(0).log_binary_detail);
        server.close();
    }

    /**
     * Reads one byte at a time up to '\n' or end of stream, drops '\r' and casts each byte to a
     * char. At end of stream it returns what it has, so an immediate end gives an empty string and
     * ends the header loop.
     */
    private static String readLine(InputStream in) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int c; (c = in.read()) != '\n' && c >= 0; ) {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }
}
