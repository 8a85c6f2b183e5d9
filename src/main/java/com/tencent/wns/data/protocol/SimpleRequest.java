package com.tencent.wns.data.protocol;

import com.tencent.wns.session.Session;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/** Logs a uin in with the ticket that the session already holds; the answer is a LoginTicket. */
public class SimpleRequest extends Request {

    public SimpleRequest(long uin) {
        super(uin, "wns.login.simple");
    }

    @Override
    public byte[] getBusiData() {
        return new byte[0];
    }

    @Override
    public Object decode(Session.Packet packet) throws IOException {
        return readTicket(new DataInputStream(new ByteArrayInputStream(packet.payload)));
    }
}
