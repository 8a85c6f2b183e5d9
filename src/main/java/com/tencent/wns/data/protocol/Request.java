package com.tencent.wns.data.protocol;

import com.tencent.wns.session.Session;

import java.io.ByteArrayOutputStream;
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
