// Stand-in for the WNS access server (T1): reads the frames that the WNS service writes
// (com.tencent.wns.session.Session), answers each request with a response frame of its seq and
// command, echoes heartbeats, and sends pushes as type-3 frames. Commands are handled by name:
// service commands ("wns.*") and plain business commands (WP) get the payload as it was sent,
// inflated when its flag says so; A2-authenticated commands (WA) come in a
// ProtocolProxyWns.ForwardReq whose a2 must be a ticket of its uid, the handler gets its busi_buf
// and the answer goes back in a ForwardRsp. The answer is compressed as the request was. A refused
// request gets the refusal's code as biz code; a command that no handler takes gets NO_SUCH_COMMAND
// as its WNS code.
package com.tencent.hyandod.standin;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.wns.ProtocolProxyWns;
import com.tencent.wns.session.Session;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oicq.wlogin_sdk.request.Ticket;

public final class WnsAccess {
    /** WNS code of a command that no handler takes. */
    public static final int NO_SUCH_COMMAND = 1003;
    /** Biz code of a request whose ticket the sign-in service did not issue to its account. */
    public static final int BAD_TICKET = 1001;
    /** Biz code of a request that cannot be read. */
    public static final int BAD_REQUEST = 1002;

    public interface Handler {
        /** The answer's payload; a refusal's code goes back as biz code, and any other failure as BAD_REQUEST. */
        byte[] answer(Call call) throws Exception;
    }

    /** One request: the session it came on, the uin it speaks for (a WA request's uid), its command and body. */
    public static final class Call {
        public final Link link;
        public final long uin;
        public final String command;
        public final byte[] body;

        Call(Link link, long uin, String command, byte[] body) {
            this.link = link;
            this.uin = uin;
            this.command = command;
            this.body = body;
        }
    }

    /** One session: frames are written whole, from whichever thread answers or pushes. */
    public static final class Link {
        private final OutputStream out;

        Link(OutputStream out) {
            this.out = out;
        }

        synchronized void send(Session.Packet packet) throws IOException {
            Session.write(out, packet);
        }

        /** Sends a push frame; false when the session is gone. */
        public boolean push(long uin, String command, byte[] payload) {
            Session.Packet packet = new Session.Packet();
            packet.type = Session.TYPE_PUSH;
            packet.uin = uin;
            packet.command = command;
            packet.payload = payload;
            try {
                send(packet);
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    private final Sessions sessions;
    private final Map<String, Handler> plain = new ConcurrentHashMap<String, Handler>();
    private final Map<String, Handler> forwarded = new ConcurrentHashMap<String, Handler>();

    WnsAccess(Sessions sessions) {
        this.sessions = sessions;
    }

    /** A service command or a plain (WP) business command. */
    public void on(String command, Handler handler) {
        plain.put(command, handler);
    }

    /** An A2-authenticated (WA) business command. */
    public void forward(String command, Handler handler) {
        forwarded.put(command, handler);
    }

    void serve(java.net.Socket socket, InputStream in) throws IOException {
        Link link = new Link(socket.getOutputStream());
        DataInputStream frames = new DataInputStream(in);
        try {
            while (true) {
                Session.Packet request = Session.read(frames);
                if (request.type == Session.TYPE_HEARTBEAT) {
                    link.send(request);
                } else if (request.type == Session.TYPE_REQUEST) {
                    link.send(answer(link, request));
                }
            }
        } finally {
            sessions.drop(link);
        }
    }

    private Session.Packet answer(Link link, Session.Packet request) {
        Session.Packet answer = new Session.Packet();
        answer.seq = request.seq;
        answer.type = Session.TYPE_RESPONSE;
        answer.uin = request.uin;
        answer.command = request.command;
        boolean compressed = (request.flags & Session.FLAG_COMPRESSED) != 0;
        byte[] body = compressed ? Session.inflate(request.payload) : request.payload;
        try {
            byte[] result;
            Handler handler = plain.get(request.command);
            if (handler != null) {
                result = handler.answer(new Call(link, request.uin, request.command, body));
            } else if ((handler = forwarded.get(request.command)) != null) {
                result = forward(handler, link, request.command, body);
            } else {
                answer.wnsCode = NO_SUCH_COMMAND;
                answer.errorMessage = "no such command";
                return answer;
            }
            answer.payload = compressed ? Session.deflate(result) : result;
            answer.flags = compressed ? Session.FLAG_COMPRESSED : 0;
        } catch (StandIn.Refusal refusal) {
            answer.bizCode = refusal.code;
            answer.errorMessage = refusal.getMessage();
        } catch (Exception e) {
            answer.bizCode = BAD_REQUEST;
            answer.errorMessage = String.valueOf(e);
        }
        return answer;
    }

    private static byte[] forward(Handler handler, Link link, String command, byte[] body) throws Exception {
        ProtocolProxyWns.ForwardReq request = new ProtocolProxyWns.ForwardReq();
        request.mergeFrom(body);
        Ticket ticket = Ticket.open(request.a2.get().toByteArray());
        if (ticket == null || !ticket.account.equals(String.valueOf(request.uid.get()))) {
            throw new StandIn.Refusal(BAD_TICKET, "a2 is not a ticket of " + request.uid.get());
        }
        ProtocolProxyWns.ForwardRsp answer = new ProtocolProxyWns.ForwardRsp();
        answer.busi_buf.set(ByteStringMicro.copyFrom(handler.answer(
                new Call(link, request.uid.get(), command, request.busi_buf.get().toByteArray()))));
        return answer.toByteArray();
    }
}
