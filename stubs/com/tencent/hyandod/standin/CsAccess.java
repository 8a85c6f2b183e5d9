// Stand-in for the od CS server (T3, see StandIn): reads a CS request packet (seq, cmd, app id,
// uin, server, service, business, token, sig, body: CSChannel's layout), checks that its token is
// one that the od login issued to its uin, hands the body to the handler registered for the
// command and packs the answer (seq, cmd, code, message, body). It is reached through the CS CGI
// (cgi-bin/love/cs, one packet a POST) before the client's IM login, and through the IM connection
// after it (ImAccess: custom elements "C2S" to "@TIM#SYSTEM", answers "S2C" back); pushes are
// packets of seq 0 to a user's IM connection (Sessions.pushOd). A token that is not the uin's gets
// TOKEN_EXPIRED, on which the client logs in again and sends once more.
package com.tencent.hyandod.standin;

import com.google.protobuf.nano.MessageNano;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMLink;
import com.tencent.TIMMessage;
import com.tencent.hy.kernel.login.common.HexUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oicq.wlogin_sdk.request.Ticket;

public final class CsAccess {
    /** The IM peer that stands for the CS server. */
    public static final String PEER = "@TIM#SYSTEM";
    /** Code of a request whose token the od login did not issue to its uin. */
    public static final int TOKEN_EXPIRED = 401;
    /** Code of a request that cannot be read. */
    public static final int BAD_REQUEST = 1002;
    /** Code of a command that no handler takes. */
    public static final int NO_SUCH_COMMAND = 1003;

    public interface Handler {
        /** The answer's body (null for none); a refusal's code goes back as the answer's code, any other failure as BAD_REQUEST. */
        MessageNano answer(Call call) throws Exception;
    }

    /** One request: the od user it speaks for and its body. */
    public static final class Call {
        public final long uid;
        public final byte[] body;

        Call(long uid, byte[] body) {
            this.uid = uid;
            this.body = body;
        }
    }

    private final Map<Integer, Handler> handlers = new ConcurrentHashMap<Integer, Handler>();

    public void on(int cmd, Handler handler) {
        handlers.put(cmd, handler);
    }

    /** The token that the od login hands the user: a ticket sealed for the uid, in hex. */
    static String token(long uid) {
        return HexUtils.bytesToHexString(Ticket.issue(String.valueOf(uid))._sig);
    }

    /** True when the token is one that the od login issued to the uid. */
    static boolean tokenOf(String token, long uid) {
        Ticket ticket = token == null || token.isEmpty() ? null : Ticket.open(HexUtils.hexStringToBytes(token));
        return ticket != null && ticket.account.equals(String.valueOf(uid));
    }

    /** The answer packet to a request packet. */
    byte[] serve(byte[] packet) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet));
        int seq = in.readInt();
        int cmd = in.readInt();
        in.readLong();
        long uid = in.readLong();
        in.readUTF();
        in.readUTF();
        in.readUTF();
        String token = in.readUTF();
        in.readUTF();
        byte[] body = new byte[in.readInt()];
        in.readFully(body);
        Handler handler = handlers.get(cmd);
        if (!tokenOf(token, uid)) {
            return packet(seq, cmd, TOKEN_EXPIRED, "token expired", new byte[0]);
        } else if (handler == null) {
            return packet(seq, cmd, NO_SUCH_COMMAND, "no such command", new byte[0]);
        }
        try {
            return packet(seq, cmd, 0, "", bytes(handler.answer(new Call(uid, body))));
        } catch (StandIn.Refusal refusal) {
            return packet(seq, cmd, refusal.code, refusal.getMessage(), new byte[0]);
        } catch (Exception e) {
            return packet(seq, cmd, BAD_REQUEST, String.valueOf(e), new byte[0]);
        }
    }

    /** The IM message that carries a packet from the CS server's peer. */
    static TIMMessage message(byte[] packet) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setDesc("S2C");
        elem.setData(packet);
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        return TIMLink.message(TIMConversationType.C2C, PEER, PEER, msg);
    }

    /** The messages one after another: a reader of any of them finds its fields (protobuf merges). */
    static byte[] bytes(MessageNano... parts) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (MessageNano part : parts) {
            if (part != null) {
                bytes.writeBytes(MessageNano.toByteArray(part));
            }
        }
        return bytes.toByteArray();
    }

    static byte[] packet(int seq, int cmd, int code, String message, byte[] bytes) throws IOException {
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(packet);
        out.writeInt(seq);
        out.writeInt(cmd);
        out.writeInt(code);
        out.writeUTF(message);
        out.writeInt(bytes.length);
        out.write(bytes);
        return packet.toByteArray();
    }
}
