package com.tencent.hy.kernel.account;

/**
 * Posted when the server kicks this login off: type 1 the account logged in elsewhere, type 2 a
 * kick from a room (roomId 0: whatever room is open).
 */
public class KickoffEvent {
    public int type;
    public int uin;
    public int reason;
    public long roomId;
    public String message;
}
