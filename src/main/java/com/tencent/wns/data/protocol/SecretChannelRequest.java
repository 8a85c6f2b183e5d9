/*
 * Sends an account id to the "wns.handshake" command as its raw UTF-8 bytes. The answer payload is
 * read back as one LoginTicket through readTicket.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.session.Session;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Opens the secret channel for an account id; the answer is the channel's LoginTicket. */
public class SecretChannelRequest extends Request {

    private final String id;

    public SecretChannelRequest(String id, long uin) {
        super(uin, "wns.handshake");
        // A null id is stored as empty text, so getBusiData always has a string to encode.
        this.id = id == null ? "" : id;
    }

    @Override
    public byte[] getBusiData() {
        return id.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public Object decode(Session.Packet packet) throws IOException {
        return readTicket(new DataInputStream(new ByteArrayInputStream(packet.payload)));
    }
}
