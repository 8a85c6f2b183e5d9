package com.tencent.wns.data.protocol;

import com.tencent.wns.client.AuthClientRecord;
import com.tencent.wns.data.AccountUid;
import com.tencent.wns.session.Session;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A request whose body is already encoded, such as a log report ("wns.reportlog"), or a login of
 * an outside account ("wns.auth": auth type, account id, app id, payload), whose answer becomes an
 * AuthClientRecord.
 */
public class ProtocolRequest extends Request {

    private final byte[] body;
    private final int authType;
    private final String id;

    public ProtocolRequest(long uin, byte[] body) {
        super(uin, "wns.reportlog");
        this.body = body;
        this.authType = -1;
        this.id = null;
    }

    public ProtocolRequest(int authType, String id, long uin, int appId, byte[] payload) {
        super(uin, "wns.auth");
        this.authType = authType;
        this.id = id;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        try {
            out.writeInt(authType);
            out.writeUTF(id == null ? "" : id);
            out.writeInt(appId);
            writeBytes(out, payload);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        this.body = buf.toByteArray();
    }

    @Override
    public byte[] getBusiData() {
        return body;
    }

    /** An auth answer: new account flag, uid, uin, B2 ticket, business code and buffer. */
    @Override
    public Object decode(Session.Packet packet) throws IOException {
        if (authType < 0) {
            return packet;
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet.payload));
        AuthClientRecord record = new AuthClientRecord();
        record.uin = id;
        record.loginType = authType;
        record.isNew = in.readBoolean();
        String uid = in.readUTF();
        record.accountUid = new AccountUid(uid, in.readLong());
        record.putExtra("b2ticket", readTicket(in));
        record.putExtra("extraBusiCode", in.readInt());
        record.putExtra("extraBusiBuff", readBytes(in));
        return record;
    }
}
