package com.tencent.wns.auth;

import android.os.RemoteException;

import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.auth.AuthRequest;
import com.tencent.wns.log.WnsLog;
import com.tencent.wns.service.BizServantHolder;
import com.tencent.wns.session.SessionManager;
import com.tencent.wns.ticket.WnsUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Logs a client in for one auth type and answers through the RemoteCallback. */
public abstract class AuthHandler {

    /** 0 when the request went out (the answer follows), -1 when it was answered as refused. */
    public abstract int authenticate(AuthRequest request, RemoteCallback callback) throws RemoteException;

    /** The uin of an account id: its decimal value, else a positive number made from the id's digest. */
    public static long toUin(String id) {
        long uin = WnsUtil.parseUin(id);
        if (uin != 0 || id == null) {
            return uin;
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(id.getBytes(StandardCharsets.UTF_8));
            for (int i = 0; i < 8; i++) {
                uin = (uin << 8) | (md5[i] & 0xff);
            }
            return uin & Long.MAX_VALUE;
        } catch (NoSuchAlgorithmException e) {
            return id.hashCode() & 0x7fffffffL;
        }
    }

    /** After a failed login: with no account served any more, the session is closed. */
    protected void onAuthFinished(long uin) {
        WnsLog.info("AuthHandler", "auth of " + uin + " finished");
        if (BizServantHolder.instance.getServant() == null) {
            SessionManager.getInstance().logout(uin, false);
        }
    }
}
