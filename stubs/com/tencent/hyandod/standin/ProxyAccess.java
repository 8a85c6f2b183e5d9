// Stand-in for the hy proxy server (T2): reads the frames that ProxyServer and ProtocolDriver
// write (u16 length, head 02, 9602, command, seq, time, u8 type, u32, u8 subcommand but for 575 and
// 775, u16 n + extra, u16 n + TEA(payload), body, tail 03) and answers in the layout they read
// (head 02, the request's command and seq, u8 direction, u32 uin, subcommand, an empty header,
// then u16 n + TEA(body), or the plain body while the connection holds no key). The key is the
// one that the client's ticket seals (oicq.wlogin_sdk.request.Ticket): a frame that carries a
// ticket (a login's extra field, a reconnect's body "u8 n, ticket") keys the connection with it,
// as a real proxy reads the session key from the ticket; a payload that the key does not open
// unkeys it. Handlers are registered by command and subcommand; a request that none takes gets no
// answer.
package com.tencent.hyandod.standin;

import com.tencent.hy.kernel.net.Packet;
import com.tencent.hy.kernel.net.ProtocolConstants;
import com.tencent.qt.framework.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oicq.wlogin_sdk.request.Ticket;
import oicq.wlogin_sdk.tools.cryptor;

public final class ProxyAccess {

    public interface Handler {
        /** The answer's body, or null for no answer; a request that fails to be read gets none. */
        byte[] answer(Link link, Packet request) throws Exception;
    }

    /** One client connection: its ticket (null until one opens) and the uin that logged in on it (0 until then). */
    public static final class Link {
        private final OutputStream out;
        public volatile Ticket ticket;
        public volatile long uin;

        Link(OutputStream out) {
            this.out = out;
        }

        /** Writes one frame to the client; seq 0 for a push. False when the connection is gone. */
        public synchronized boolean send(int command, int subCommand, int seq, byte[] body) {
            try {
                ByteArrayOutputStream frame = new ByteArrayOutputStream();
                frame.write(ProtocolConstants.Markers.HEAD_A);
                IOUtils.writeShort(frame, 9602);
                IOUtils.writeShort(frame, command);
                IOUtils.writeShort(frame, seq);
                IOUtils.writeInt(frame, System.currentTimeMillis() / 1000);
                frame.write(ticket == null ? 0 : 1);
                IOUtils.writeInt(frame, uin);
                if (!isPlainCommand(command)) {
                    frame.write(subCommand);
                }
                IOUtils.writeShort(frame, 0);
                if (ticket == null) {
                    frame.write(body);
                } else {
                    byte[] sealed = cryptor.encrypt(body, 0, body.length, ticket._sig_key);
                    IOUtils.writeShort(frame, sealed.length);
                    frame.write(sealed);
                }
                frame.write(ProtocolConstants.Markers.TAIL);
                IOUtils.writeShort(out, frame.size() + 2);
                frame.writeTo(out);
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    private final Sessions sessions;
    private final Map<Integer, Handler> handlers = new ConcurrentHashMap<Integer, Handler>();

    ProxyAccess(Sessions sessions) {
        this.sessions = sessions;
    }

    public void on(int command, int subCommand, Handler handler) {
        handlers.put(command << 8 | subCommand, handler);
    }

    void serve(Socket socket, InputStream in) throws IOException {
        Link link = new Link(socket.getOutputStream());
        DataInputStream frames = new DataInputStream(in);
        try {
            while (true) {
                byte[] frame = new byte[frames.readUnsignedShort() - 2];
                frames.readFully(frame);
                Packet request = read(link, frame);
                Handler handler = handlers.get(request.command << 8 | request.subCommand);
                try {
                    byte[] answer = handler == null ? null : handler.answer(link, request);
                    if (answer != null) {
                        link.send(request.command, request.subCommand, request.seq, answer);
                    }
                } catch (Exception e) {
                    android.util.Log.w("StandIn", "proxy request " + request.command + "/" + request.subCommand + " unread", e);
                }
            }
        } finally {
            sessions.drop(link);
        }
    }

    /** The request with its payload decrypted into body (null without a key), extra field into header and trailing body into extra. */
    private static Packet read(Link link, byte[] frame) throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(frame, 0, frame.length - ProtocolConstants.Markers.TAIL.length);
        boolean timed = in.read() == ProtocolConstants.Markers.HEAD_A[0];
        Packet packet = Packet.obtain();
        IOUtils.readShort(in);
        packet.command = IOUtils.readShort(in);
        packet.seq = IOUtils.readShort(in);
        packet.timestamp = timed ? IOUtils.readInt(in) : 0;
        packet.type = in.read();
        IOUtils.readInt(in);
        packet.subCommand = isPlainCommand(packet.command) ? 0 : in.read();
        packet.header = IOUtils.readWLenData(in, true);
        byte[] sealed = IOUtils.readWLenData(in, true);
        packet.extra = IOUtils.readBytes(in, in.available());
        byte[] ticket = packet.header.length > 0 ? packet.header
                : packet.extra.length > 1 ? Arrays.copyOfRange(packet.extra, 1, 1 + (packet.extra[0] & 0xff)) : null;
        if (ticket != null) {
            link.ticket = Ticket.open(ticket);
        }
        packet.body = link.ticket == null ? null : cryptor.decrypt(sealed, 0, sealed.length, link.ticket._sig_key);
        if (packet.body == null) {
            link.ticket = null;
        }
        return packet;
    }

    private static boolean isPlainCommand(int command) {
        return command == 575 || command == 775;
    }
}
