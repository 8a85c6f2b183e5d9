/*
 * Holds a logout's uin, account and two flags in the Bundle. The first constructor writes the keys
 * that the getters read.
 */
package com.tencent.wns.ipc.args;

import android.os.Bundle;

import com.tencent.wns.ipc.RemoteRequest;

/** Asks the service to log an account out (uin -1 and no account: the current one). */
public class LogoutArgs extends RemoteRequest {

    public LogoutArgs(long uin, String account, boolean tellServer, boolean clearTicket) {
        data.putLong("uin", uin);
        data.putString("account", account);
        data.putBoolean("tellServer", tellServer);
        data.putBoolean("clearTicket", clearTicket);
    }

    /**
     * Wraps a received Bundle. A missing key reads as 0, false or null.
     */
    public LogoutArgs(Bundle data) {
        super(data);
    }

    public long getUin() { return data.getLong("uin"); }

    public String getAccount() { return data.getString("account"); }

    public boolean isTellServer() { return data.getBoolean("tellServer"); }

    public boolean isClearTicket() { return data.getBoolean("clearTicket"); }
}
