package com.tencent.wns.data.protocol;

import java.nio.ByteBuffer;

/** Tells the server that a log upload it asked for was taken, with the time in seconds. */
public class LogUploadRequest extends Request {

    private final int time;

    public LogUploadRequest(long uin, int time) {
        super(uin, "wns.logupload");
        this.time = time;
    }

    @Override
    public byte[] getBusiData() {
        return ByteBuffer.allocate(4).putInt(time).array();
    }
}
