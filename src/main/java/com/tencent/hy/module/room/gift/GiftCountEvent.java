package com.tencent.hy.module.room.gift;

/**
 * Posted with an anchor's gift count: type 0 the popularity (flowers), type 1 the charm (hearts).
 */
public final class GiftCountEvent {
    public int type;
    public int result;
    public long account;
    public int count;
}
