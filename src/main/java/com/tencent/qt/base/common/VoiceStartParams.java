package com.tencent.qt.base.common;

/**
 * Where to receive a room's voice from and for whom.
 */
public class VoiceStartParams extends ReceiveStats {
    public String url;
    public long roomId;
    public long subRoomId;
    public long anchorUin;
}
