package com.tencent.wns.data.protocol;

/** A request whose body is already encoded, such as a log report ("wns.reportlog"). */
public class ProtocolRequest extends Request {

    private final byte[] body;

    public ProtocolRequest(long uin, byte[] body) {
        super(uin, "wns.reportlog");
        this.body = body;
    }

    @Override
    public byte[] getBusiData() {
        return body;
    }
}
