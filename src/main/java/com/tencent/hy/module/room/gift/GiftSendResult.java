package com.tencent.hy.module.room.gift;

/**
 * Posted with the server's answer to a paid gift: result 0 is sent, and then the gift, the counts,
 * the room, the anchor (uin) and the new balance are filled.
 */
public final class GiftSendResult {
    public int result;
    public long giftId;
    public int giftType;
    public int giftNum;
    public int comboCount;
    public long uin;
    public long roomId;
    public long subRoomId;
    public int balance;
}
