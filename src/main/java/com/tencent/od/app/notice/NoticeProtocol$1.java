package com.tencent.od.app.notice;

import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;

/**
 * Callback bound to a NoticeProtocol. Both methods return false for every input and use neither
 * the data nor protocol.
 */
public final class NoticeProtocol$1 implements ODCSChannel.SendCallback
{
    final NoticeProtocol protocol;

    public NoticeProtocol$1(NoticeProtocol owner)
    {
        protocol = owner;
    }

    @Override
    public boolean onDataWithStatus(byte[] data, byte[] extra, int statusCode, int errorCode, String errorMsg)
    {
        return false;
    }

    @Override
    public boolean onRawData(byte[] data, int cmd)
    {
        return false;
    }
}
