package com.tencent.wns.data;

/** The keys that a WNS login hands back for one uin (B2 ticket, its GT key, the uid). */
public class LoginTicket {

    public long uin;
    public byte[] ticket;
    public byte[] b2Key;
    public byte[] gtKeyB2;
    public byte[] uid;
    public int a2Hash;
    public int version;
}
