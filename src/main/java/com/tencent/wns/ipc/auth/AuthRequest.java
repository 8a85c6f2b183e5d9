package com.tencent.wns.ipc.auth;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.wns.ipc.RemoteRequest;

/**
 * A login that the client asks the WNS service for: the auth type (0 wtlogin, 1 WeChat, 2 anonymous,
 * 3 QQ OAuth, 4 QQ, 7/8 tiny QQ), the account, the app ids, and what the type needs (ticket and its
 * lifetime, payload, wtlogin action and parameter, quick-login data, the global arguments).
 */
public class AuthRequest extends RemoteRequest {

    public AuthRequest() {
    }

    public AuthRequest(Bundle data) {
        super(data);
    }

    public int getAuthType() { return data.getInt("authType"); }

    public void setAuthType(int authType) { data.putInt("authType", authType); }

    /** The account: a QQ number, an open id or a WeChat code. */
    public String getUin() { return data.getString("uin"); }

    public void setUin(String uin) { data.putString("uin", uin); }

    public int getAppId() { return data.getInt("appId"); }

    public void setAppId(int appId) { data.putInt("appId", appId); }

    public long getSubAppId() { return data.getLong("subAppId"); }

    public long getSourceAppId() { return data.getLong("sourceAppId", 549000910L); }

    public String getTicket() { return data.getString("ticket"); }

    public void setTicket(String ticket) { data.putString("ticket", ticket); }

    public long getExpireSeconds() { return data.getLong("expireSeconds"); }

    public void setExpireSeconds(long seconds) { data.putLong("expireSeconds", seconds); }

    public byte[] getPayload() { return data.getByteArray("payload"); }

    /** The anonymous login's auth data. */
    public byte[] getAuthData() { return data.getByteArray("authData"); }

    /** The wtlogin action (102 refresh, 103 account store, 105 picture check, 106 new picture, 112 quick login). */
    public int getAction() { return data.getInt("action"); }

    public byte[] getParam() { return data.getByteArray("param"); }

    public Intent getQuickLoginData() { return data.getParcelable("quickLoginData"); }

    /** Settings that the service keeps for all accounts (key to text). */
    public Bundle getGlobalArgs() { return data.getBundle("globalArgs"); }

    @Override
    public String toString() {
        return "AuthRequest[type=" + getAuthType() + ", uin=" + getUin() + ", appId=" + getAppId() + ", action=" + getAction() + "]";
    }
}
