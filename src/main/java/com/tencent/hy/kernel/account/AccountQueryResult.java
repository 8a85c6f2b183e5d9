package com.tencent.hy.kernel.account;

import com.tencent.pb.ProtocalAccount;

/**
 * Posted with the reply to an account query.
 */
public class AccountQueryResult {
    public long uin;
    public int resultCode;
    public ProtocalAccount.IDAccount account;
}
