package com.tencent.hy.kernel.account;

/**
 * The account's extra status reply: a status byte and, when it is 0, two values.
 */
public class ExtraStatus {
    public int status;
    public long extraA;
    public long extraB;
}
