package com.tencent.wns.service;

import com.tencent.wns.auth.AuthManager;

/** The servant of an account signed in with a B2 ticket (auth types 1, 3, 7 and 8). */
public class B2Servant extends BizServant {

    public B2Servant(BizServantHolder owner, String account, boolean guestMode, boolean pushEnabled, int pushFlag) {
        super(owner, account, guestMode, pushEnabled, pushFlag);
        setUin(AuthManager.getUin(account));
    }

    public B2Servant(BizServantHolder owner, String[] args) {
        super(owner, args);
        setUin(AuthManager.getUin(account));
    }

    public B2Servant(BizServantHolder owner, String record) {
        this(owner, record.split(";"));
    }

    /** The record ends with the account's login type, so recoverFromRecord makes a B2Servant again. */
    @Override
    public String toString() {
        String record = super.toString();
        return record.substring(0, record.lastIndexOf(';') + 1) + AuthManager.getLoginType(account);
    }
}
