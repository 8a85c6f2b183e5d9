package com.tencent.wns.data.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Logs the uin in on the session with its B2 ticket (login flag 1 for a servant's own login); a
 * client's push login adds its uid, uid type and token.
 */
public class B2LoginRequest extends Request {

    public int loginFlag;
    public String uid = "";
    public int uidType;
    public String token = "";

    public B2LoginRequest(long uin) {
        super(uin, "wns.login");
    }

    @Override
    public byte[] getBusiData() {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        try {
            out.writeInt(loginFlag);
            out.writeUTF(uid == null ? "" : uid);
            out.writeInt(uidType);
            out.writeUTF(token == null ? "" : token);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return buf.toByteArray();
    }
}
