/*
 * Owns one socket. open connects with a timeout and starts a daemon reader thread, send writes
 * whole frames under the session's lock, and the reader hands each decoded frame to the listener
 * on its own thread until a read fails. close calls onClosed only on its first run, a failed open
 * included. closed is never reset, so a closed Session stays unusable and a new one is needed.
 * write and read leave the flags alone; deflate and inflate handle compressed payloads.
 */
package com.tencent.wns.session;

import com.tencent.wns.log.WnsLog;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * One TCP connection to a WNS access server. Every packet on it, either way, is a frame:
 * <pre>
 * int   length of the rest
 * int   seq       (the request's; 0 on a push from the server)
 * byte  type      (1 request, 2 response, 3 push, 4 heartbeat)
 * long  uin
 * UTF   command
 * int   wnsCode   (responses)
 * int   bizCode   (responses)
 * UTF   error message
 * byte  flags     (1: the payload is compressed; 2: more responses follow)
 * int   payload length, then the payload
 * </pre>
 * A reader thread decodes incoming frames and hands them to the listener.
 */
public class Session {

    public static final byte TYPE_REQUEST = 1;
    public static final byte TYPE_RESPONSE = 2;
    public static final byte TYPE_PUSH = 3;
    public static final byte TYPE_HEARTBEAT = 4;
    public static final byte FLAG_COMPRESSED = 1;
    public static final byte FLAG_MORE = 2;

    /** A decoded frame. */
    public static final class Packet {
        public int seq;
        public byte type;
        public long uin;
        public String command = "";
        public int wnsCode;
        public int bizCode;
        public String errorMessage = "";
        public byte flags;
        public byte[] payload = new byte[0];
    }

    public interface Listener {
        void onPacket(Session session, Packet packet);

        void onClosed(Session session);
    }

    public final String host;
    public final int port;
    private final Listener listener;
    private Socket socket;
    private DataOutputStream out;
    private volatile boolean closed;

    public Session(String host, int port, Listener listener) {
        this.host = host;
        this.port = port;
        this.listener = listener;
    }

    public final synchronized boolean open(int timeoutMs) {
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), timeoutMs);
            // No-delay sends small frames at once instead of batching them.
            socket.setTcpNoDelay(true);
            out = new DataOutputStream(socket.getOutputStream());
        } catch (IOException e) {
            WnsLog.warn("Session", "connect " + host + ":" + port + " failed", e);
            // A failed connect still goes through close, so the listener gets onClosed for it.
            close();
            return false;
        }
        final InputStream in = getInput();
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop(in);
            }
        }, "Tencent_Wns.Session.Reader");
        reader.setDaemon(true);
        reader.start();
        WnsLog.info("Session", "connected to " + host + ":" + port);
        return true;
    }

    private InputStream getInput() {
        try {
            return socket.getInputStream();
        } catch (IOException e) {
            return null;
        }
    }

    public final boolean isOpened() {
        return socket != null && socket.isConnected() && !closed;
    }

    /**
     * Synchronized so that frames written from different threads never interleave on the stream.
     */
    public final synchronized boolean send(Packet p) {
        if (!isOpened()) {
            return false;
        }
        try {
            write(out, p);
            return true;
        } catch (IOException e) {
            WnsLog.warn("Session", "send " + p.command + " failed", e);
            // A failed write closes the session and so notifies the listener.
            close();
            return false;
        }
    }

    public static void write(OutputStream os, Packet p) throws IOException {
        // The body is built in memory first because its length must be written before it. With an
        // empty command, message and payload the body is 30 bytes (4+1+8+2+4+4+2+1+4, each UTF
        // adding its 2-byte length), so the whole frame is 34.
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream body = new DataOutputStream(buf);
        body.writeInt(p.seq);
        body.writeByte(p.type);
        body.writeLong(p.uin);
        body.writeUTF(p.command == null ? "" : p.command);
        body.writeInt(p.wnsCode);
        body.writeInt(p.bizCode);
        body.writeUTF(p.errorMessage == null ? "" : p.errorMessage);
        body.writeByte(p.flags);
        byte[] payload = p.payload == null ? new byte[0] : p.payload;
        body.writeInt(payload.length);
        body.write(payload);
        DataOutputStream data = new DataOutputStream(os);
        data.writeInt(buf.size());
        buf.writeTo(data);
        data.flush();
    }

    public static Packet read(DataInputStream in) throws IOException {
        // The length prefix is skipped; decoding follows the field sizes, so the layout must match
        // write exactly.
        in.readInt();
        Packet p = new Packet();
        p.seq = in.readInt();
        p.type = in.readByte();
        p.uin = in.readLong();
        p.command = in.readUTF();
        p.wnsCode = in.readInt();
        p.bizCode = in.readInt();
        p.errorMessage = in.readUTF();
        p.flags = in.readByte();
        p.payload = new byte[in.readInt()];
        in.readFully(p.payload);
        return p;
    }

    private void readLoop(InputStream is) {
        try {
            DataInputStream in = new DataInputStream(is);
            // The loop ends when another thread sets closed; a read blocked on the socket ends
            // with an exception when close shuts the socket.
            while (!closed) {
                listener.onPacket(this, read(in));
            }
        } catch (IOException e) {
            // When close caused the failure, closed is already true and nothing is logged.
            if (!closed) {
                WnsLog.warn("Session", "connection to " + host + ":" + port + " lost: " + e);
            }
        } finally {
            // Whatever stops the loop, the session is closed, so the listener learns that the
            // connection ended.
            close();
        }
    }

    public final void close() {
        boolean wasOpen;
        synchronized (this) {
            wasOpen = !closed;
            closed = true;
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
        // The listener runs after the lock is released, so it isn't called while the session's
        // monitor is held.
        if (wasOpen) {
            listener.onClosed(this);
        }
    }

    public static byte[] deflate(byte[] data) {
        // The Deflater's default settings produce zlib-wrapped data; a null input compresses as
        // empty.
        Deflater deflater = new Deflater();
        deflater.setInput(data == null ? new byte[0] : data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Output is drained 4096 bytes at a time until the deflater reports it has finished.
        while (!deflater.finished()) {
            out.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        return out.toByteArray();
    }

    public static byte[] inflate(byte[] data) {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                // No output while more input is needed means the data ran out before the stream's
                // end; what was inflated so far is returned.
                if (n == 0 && inflater.needsInput()) {
                    break;
                }
                out.write(buf, 0, n);
            }
        } catch (DataFormatException e) {
            // Corrupt data is logged and the bytes inflated before it are returned, so callers get
            // a short array, not an exception.
            WnsLog.warn("Session", "bad compressed payload", e);
        } finally {
            // end frees the inflater's native memory whether or not inflation worked.
            inflater.end();
        }
        return out.toByteArray();
    }
}
