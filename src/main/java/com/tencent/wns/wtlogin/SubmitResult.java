package com.tencent.wns.wtlogin;

/** The result of a registration step (RegisterTask). */
public class SubmitResult extends RequestResult {

    public int status;
    public int subNo;
    public int cmd;
    public String phoneNum;
    public int appId;
    public int subAppId;
    public long uin;
    public byte[] password;
    public byte[] sig;
    public byte[][] userData;
}
