package com.tencent.wns.data.protocol;

import com.tencent.wns.session.Session;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Anonymous login (account 999) with the client's auth data. The answer holds the business buffer,
 * the anonymous id and the login ticket, handed on as {bizBuffer, anonymousId, LoginTicket}.
 */
public class AnonyLoginRequest extends Request {

    private final byte[] authData;

    public AnonyLoginRequest(byte[] authData) {
        super(999L, "wns.login.anony");
        this.authData = authData;
    }

    @Override
    public byte[] getBusiData() {
        return authData == null ? new byte[0] : authData;
    }

    @Override
    public Object decode(Session.Packet packet) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet.payload));
        byte[] bizBuffer = readBytes(in);
        String anonymousId = in.readUTF();
        return new Object[]{bizBuffer, anonymousId, readTicket(in)};
    }
}
