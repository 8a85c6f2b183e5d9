package com.tencent.wns.wtlogin;

/** A notice from wtlogin about a registration: its command, account, token and signature. */
public class NotifyResult extends RequestResult {

    public int cmd;
    public String account;
    public byte[] regToken;
    public byte[] sig;
    public long appId;
    public byte[][] userData;
}
