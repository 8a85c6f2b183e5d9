package com.tencent.hy.module.room.gift;

/**
 * Posted with the server's answer about free gifts: type 0 the online time that earns free
 * flowers (seconds), type 1 the result of giving one.
 */
public final class FreeGiftResponse {
    public int type;
    public int result;
    public long roomId;
    public long subRoomId;
    public int onlineTime;
}
