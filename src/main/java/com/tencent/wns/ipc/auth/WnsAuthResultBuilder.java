package com.tencent.wns.ipc.auth;

import com.tencent.wns.data.TicketInfo;

/** The result of a wtlogin login, which also carries the account's tickets. */
public class WnsAuthResultBuilder extends AuthResultBuilder {

    public void set(TicketInfo ticket) { result.setTicketInfo(ticket); }
}
