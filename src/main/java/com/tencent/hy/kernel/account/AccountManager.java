package com.tencent.hy.kernel.account;

/**
 * The signed-in account's identity and tickets, read by whatever sends on its behalf. Account
 * fills it as login proceeds.
 */
public final class AccountManager {
    private static final AccountManager instance = new AccountManager();

    public volatile long uin;
    public long tinyId;
    public String a2;
    public byte[] skey;
    public byte[] sessionId;
    public byte[] sessionKey;
    public byte[] token;
    public long timestamp;
    public byte[] clientKeyBytes;
    /** The od login ticket: authorises this account to the od half. */
    public String openId;
    public String openKey;
    public UserProfile userProfile;

    public static AccountManager getInstance() {
        return instance;
    }

    public long getUin() {
        return uin;
    }

    public long getUid() {
        return uin;
    }

    public byte[] getSkey() {
        return skey;
    }

    public byte[] getSkeyBytes() {
        return skey;
    }

    public String getOpenId() {
        return openId;
    }

    public String getOpenKey() {
        return openKey;
    }

    public String getAuthId() {
        return openId;
    }

    public String getAuthKey() {
        return openKey;
    }

    public long getHostId() {
        return uin;
    }
}
