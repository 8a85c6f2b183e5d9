package com.tencent.wns.wtlogin;

import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.TicketInfo;

/** The result of a wtlogin login: the code, the account, its tickets, the message and a check picture. */
public class RequestResult {

    public int resultCode;
    public AccountInfo accountInfo;
    public TicketInfo ticket;
    public String message;
    public byte[] pictureData;

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[resultCode=" + resultCode + ", account=" + accountInfo + ", message=" + message + "]";
    }
}
