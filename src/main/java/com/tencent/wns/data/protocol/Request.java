package com.tencent.wns.data.protocol;

import com.tencent.wns.data.LoginTicket;
import com.tencent.wns.session.Session;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A request of the WNS service itself (not a business transfer): its command, the uin it is for,
 * its encoded body, timeout and callback. It goes out on the session through
 * SessionManager.sendRequest, or as one frame (toBytes) over HTTP.
 */
public abstract class Request {

    protected final long uin;
    protected final String command;
    private int timeout = 60000;
    private RequestCallback callback;

    protected Request(long uin, String command) {
        this.uin = uin;
        this.command = command;
    }

    /** The encoded body. */
    public abstract byte[] getBusiData();

    public long getUin() {
        return uin;
    }

    public String getCommand() {
        return command;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public RequestCallback getCallback() {
        return callback;
    }

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    /** The answer as the callback takes it (the frame itself unless the request decodes it). */
    public Object decode(Session.Packet packet) throws IOException {
        return packet;
    }

    protected static void writeBytes(DataOutputStream out, byte[] data) throws IOException {
        out.writeInt(data == null ? 0 : data.length);
        if (data != null) {
            out.write(data);
        }
    }

    protected static byte[] readBytes(DataInputStream in) throws IOException {
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        return data;
    }

    /** A login ticket as the server answers it: uin, B2 ticket, B2 key, GT key, uid. */
    protected static LoginTicket readTicket(DataInputStream in) throws IOException {
        LoginTicket ticket = new LoginTicket();
        ticket.uin = in.readLong();
        ticket.ticket = readBytes(in);
        ticket.b2Key = readBytes(in);
        ticket.gtKeyB2 = readBytes(in);
        ticket.uid = readBytes(in);
        return ticket;
    }

    /** The request as one session frame with the given seq, the body deflated when asked. */
    public byte[] toBytes(int seq, boolean compress) throws IOException {
        Session.Packet p = new Session.Packet();
        p.seq = seq;
        p.type = Session.TYPE_REQUEST;
        p.uin = uin;
        p.command = command;
        byte[] body = getBusiData();
        p.payload = compress ? Session.deflate(body) : body;
        p.flags = compress ? Session.FLAG_COMPRESSED : 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Session.write(out, p);
        return out.toByteArray();
    }
}
