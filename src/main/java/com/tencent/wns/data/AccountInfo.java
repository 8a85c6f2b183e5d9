/*
 * Holds one signed-in account as public fields that callers fill and read directly. The
 * ten-argument constructor sets the account, numeric uin, login type and time, age, gender, face
 * id, nickname and the sig and skey bytes. It leaves uid, local login type, the profile text, the
 * flags, openId and appId at their defaults.
 */
package com.tencent.wns.data;

/** A signed-in account and its profile, as the account database keeps it. */
public class AccountInfo {

    public String account;
    public long uin;
    public AccountUid uid;
    public int loginType;
    public int localLoginType;
    public long loginTime;
    public int age;
    public int gender;
    public int faceId;
    public String nickName;
    public byte[] sig;
    public byte[] skey;
    public boolean registered;
    public boolean closed;
    public String city;
    public String country;
    public String province;
    public String logo;
    public String openId;
    public long appId;

    public AccountInfo() {
    }

    /** uin is the decimal text the database stores; text that is not a number gives 0. */
    public AccountInfo(String account, String uin, int loginType, long loginTime, int age, int gender,
                       int faceId, String nickName, byte[] sig, byte[] skey) {
        this.account = account;
        try {
            // A null uin becomes 0 without parsing. "12345" gives 12345, while "abc" or a number
            // past the long range throws NumberFormatException and falls to the 0 below.
            this.uin = uin == null ? 0L : Long.parseLong(uin);
        } catch (NumberFormatException e) {
            this.uin = 0L;
        }
        this.loginType = loginType;
        this.loginTime = loginTime;
        this.age = age;
        this.gender = gender;
        this.faceId = faceId;
        this.nickName = nickName;
        this.sig = sig;
        // The sig and skey arrays are kept as passed, not copied.
        this.skey = skey;
    }

    @Override
    public String toString() {
        // Only account, uin, uid and login type appear, so the sig and skey bytes and the profile
        // fields stay out of this text.
        return "AccountInfo[account=" + account + ", uin=" + uin + ", uid=" + uid + ", loginType=" + loginType + "]";
    }
}
