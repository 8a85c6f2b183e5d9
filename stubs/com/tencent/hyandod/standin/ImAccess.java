// Stand-in for the IM server (T8, see StandIn) that the TIM SDK stand-in's link (com.tencent.TIMLink,
// whose frames open with F2) connects to: a login is taken when its user sig is the token that the
// od login issued to the identifier (the od uid); then each sent message is answered and handed
// on. A C2C message to "@TIM#SYSTEM" carries CS packets ("C2S"), answered by CsAccess as "S2C"
// from that peer; another C2C message goes to its peer, and a group message to the members of the
// od room whose tag names the group, the sender's own copy left out (the client shows its own).
package com.tencent.hyandod.standin;

import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMLink;
import com.tencent.TIMMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public final class ImAccess {
    /** Login code of a user sig that the od login did not issue to the identifier. */
    public static final int BAD_SIG = 70001;

    /** One user's IM connection: frames are written whole, from whichever thread answers or pushes. */
    public static final class Link {
        private final OutputStream out;

        Link(OutputStream out) {
            this.out = out;
        }

        synchronized void send(byte[] frame) throws IOException {
            TIMLink.writeFrame(out, frame);
        }

        /** Hands the message to the user; false when the connection is gone. */
        public boolean deliver(TIMMessage msg) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream frame = new DataOutputStream(bytes);
                frame.writeByte(TIMLink.INCOMING);
                TIMLink.writeMessage(frame, msg);
                send(bytes.toByteArray());
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    private final Sessions sessions;
    private final CsAccess cs;

    ImAccess(Sessions sessions, CsAccess cs) {
        this.sessions = sessions;
        this.cs = cs;
    }

    void serve(Socket socket, InputStream in) throws IOException {
        Link link = new Link(socket.getOutputStream());
        String identifier = null;
        try {
            while (true) {
                DataInputStream frame = new DataInputStream(new ByteArrayInputStream(TIMLink.readFrame(in)));
                int op = frame.readByte();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream answer = new DataOutputStream(bytes);
                if (op == TIMLink.LOGIN) {
                    frame.readInt();
                    String user = frame.readUTF();
                    boolean taken = user.matches("\\d+") && CsAccess.tokenOf(frame.readUTF(), Long.parseLong(user));
                    answer.writeByte(TIMLink.LOGIN);
                    answer.writeInt(taken ? 0 : BAD_SIG);
                    answer.writeUTF(taken ? "" : "user sig is not " + user + "'s");
                    link.send(bytes.toByteArray());
                    if (!taken) {
                        return;
                    }
                    identifier = user;
                    sessions.od.loggedIn(identifier, link);
                } else if (op == TIMLink.SEND && identifier != null) {
                    int seq = frame.readInt();
                    TIMMessage msg = TIMLink.readMessage(frame);
                    answer.writeByte(TIMLink.SENT);
                    answer.writeInt(seq);
                    answer.writeInt(0);
                    answer.writeUTF("");
                    link.send(bytes.toByteArray());
                    route(link, identifier, msg);
                }
            }
        } finally {
            sessions.drop(link);
        }
    }

    private void route(Link link, String sender, TIMMessage msg) throws IOException {
        String peer = msg.getConversation().getPeer();
        if (msg.getConversation().getType() == TIMConversationType.Group) {
            for (OdRoomCommands.Room room : sessions.od.rooms.values()) {
                if (room.tag.equals(peer)) {
                    for (long member : room.members()) {
                        if (!String.valueOf(member).equals(sender)) {
                            sessions.od.deliver(String.valueOf(member), TIMLink.message(TIMConversationType.Group, peer, sender, msg));
                        }
                    }
                }
            }
        } else if (!peer.equals(CsAccess.PEER)) {
            sessions.od.deliver(peer, TIMLink.message(TIMConversationType.C2C, sender, sender, msg));
        } else {
            for (int i = 0; i < msg.getElementCount(); i++) {
                TIMElem elem = msg.getElement(i);
                if (elem instanceof TIMCustomElem && "C2S".equals(((TIMCustomElem) elem).getDesc())) {
                    link.deliver(CsAccess.message(cs.serve(((TIMCustomElem) elem).getData())));
                }
            }
        }
    }
}
