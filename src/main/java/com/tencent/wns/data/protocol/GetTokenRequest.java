package com.tencent.wns.data.protocol;

import com.tencent.wns.jce.QMF_SERVICE.WnsCmdGetTokenRsp;
import com.tencent.wns.session.Session;
import com.tencent.wns.util.JceCodec;

import java.nio.ByteBuffer;

/** Asks for the uin's tokens of one type (192: access token); the answer is a WnsCmdGetTokenRsp. */
public class GetTokenRequest extends Request {

    public int tokenType;

    public GetTokenRequest(long uin) {
        super(uin, "wns.gettoken");
    }

    @Override
    public byte[] getBusiData() {
        return ByteBuffer.allocate(4).putInt(tokenType).array();
    }

    @Override
    public Object decode(Session.Packet packet) {
        return JceCodec.decode(WnsCmdGetTokenRsp.class, packet.payload);
    }
}
