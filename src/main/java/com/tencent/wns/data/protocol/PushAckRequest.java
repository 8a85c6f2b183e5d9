package com.tencent.wns.data.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Acknowledges the pushes up to a push time, so the server does not send them again. */
public class PushAckRequest extends Request {

    /** The push time and mark of the last push taken. */
    public static class AckInfo {
        public final long pushTime;
        public final byte[] mark;

        public AckInfo(long pushTime, byte[] mark) {
            this.pushTime = pushTime;
            this.mark = mark;
        }
    }

    private final AckInfo ackInfo;

    public PushAckRequest(long uin, AckInfo ackInfo) {
        super(uin, "wns.pushack");
        this.ackInfo = ackInfo;
    }

    @Override
    public byte[] getBusiData() {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        try {
            out.writeLong(ackInfo.pushTime);
            writeBytes(out, ackInfo.mark);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return buf.toByteArray();
    }
}
