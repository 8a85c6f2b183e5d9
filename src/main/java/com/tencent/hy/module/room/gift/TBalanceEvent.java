package com.tencent.hy.module.room.gift;

/**
 * Posted when the user's balance is known anew (balance query, gift send over); on a result
 * other than 0 only the result is filled.
 */
public final class TBalanceEvent {
    public int result;
    public long uin;
    public long roomId;
    public long subRoomId;
    public int balance;
}
