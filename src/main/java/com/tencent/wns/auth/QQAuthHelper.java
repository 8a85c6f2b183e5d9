/*
 * Handles a QQ login by uin alone. After checking the uin and the network, it stores a fresh
 * AuthClientRecord under the uin string, then sends a type-1 protocol request with no payload and
 * waits for its callback. On success the reply record replaces the stored one, the b2ticket login
 * ticket is saved for the app, and replyAuthResult reports to the remote caller; on failure
 * replyAuthFailure reports the server's code. Unlike the OAuth helpers, no secret channel is set
 * up first.
 */
package com.tencent.wns.auth;

import android.os.RemoteException;

import com.tencent.base.os.info.NetworkInfo2;
import com.tencent.wns.data.AccountUid;
import com.tencent.wns.data.LoginTicket;
import com.tencent.wns.data.protocol.ProtocolCallback;
import com.tencent.wns.client.AuthClientRecord;
import com.tencent.wns.client.ClientRecord;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.auth.AuthRequest;
import com.tencent.wns.ipc.auth.AuthResultBuilder;
import com.tencent.wns.log.WnsLog;
import com.tencent.wns.ticket.WnsUtil;

public final class QQAuthHelper extends AuthHelper {
    private static final String TAG = "QQAuthHelper";
    /**
     * A single shared instance is returned by getInstance; it has no per-request fields, so each
     * call's state lives in the locals its callback captures.
     */
    private static final AuthHandler instance = new QQAuthHelper();

    public static AuthHandler getInstance() {
        return instance;
    }

    @Override // com.tencent.wns.auth.AuthHandler
    public final int authenticate(AuthRequest authRequest, final RemoteCallback remoteCallback) throws RemoteException {
        // A null request or an empty uin falls through to the 522 reply at the end.
        if (authRequest != null && authRequest.getUin() != null && authRequest.getUin().length() > 0) {
            // Without a network the caller gets 519 at once and no record is stored.
            if (!NetworkInfo2.isNetworkAvailable()) {
                AuthResultBuilder authResultBuilder = new AuthResultBuilder();
                authResultBuilder.set(519);
                if (remoteCallback != null) {
                    remoteCallback.onResult(authResultBuilder.build());
                }
                // -1 signals an immediate failure; 0 means the request was sent and the result
                // comes later.
                return -1;
            }
            final String uinString = authRequest.getUin();
            // parseUin gives the numeric form used for the request and for ticket storage.
            final long parseUin = WnsUtil.parseUin(uinString);
            final int appId = authRequest.getAppId();
            ClientRecord authClientRecord = new AuthClientRecord();
            authClientRecord.uin = uinString;
            authClientRecord.appId = appId;
            authClientRecord.accountUid = new AccountUid(uinString, parseUin);
            AuthManager.ensureLoaded();
            // The placeholder record is stored before the request is sent; on success the reply
            // record overwrites it under its own uin.
            AuthManager.putClient(uinString, authClientRecord);
            sendRequest(1, uinString, parseUin, new ProtocolCallback() { // from class: com.tencent.wns.auth.QQAuthHelper.1
                @Override // com.tencent.wns.data.protocol.ProtocolCallback
                public final void onSuccess(long requestUin, int code, Object reply, boolean hasMore) {
                    // reply must be an AuthClientRecord carrying a b2ticket extra; its uin is
                    // first reset to the string the caller sent.
                    AuthClientRecord replyRecord = (AuthClientRecord) reply;
                    replyRecord.uin = uinString;
                    WnsLog.debug(QQAuthHelper.TAG, "b2ticket=" + (((LoginTicket) replyRecord.getExtra("b2ticket")).ticket == null ? "null" : "***"));
                    WnsUtil.saveLoginTicket(requestUin, (LoginTicket) replyRecord.getExtra("b2ticket"), appId);
                    if (replyRecord.isNew) {
                        WnsUtil.saveLoginTicket(requestUin, (LoginTicket) replyRecord.getExtra("b2ticket"), appId);
                    } else {
                        // For an existing account the uin becomes the decimal form of requestUin,
                        // e.g. 12345, so the record is stored under that key.
                        replyRecord.setUin(String.valueOf(requestUin));
                        WnsUtil.saveLoginTicket(requestUin, (LoginTicket) replyRecord.getExtra("b2ticket"), appId);
                    }
                    replyRecord.setAccount(requestUin);
                    replyRecord.appId = appId;
                    AuthManager.ensureLoaded();
                    AuthManager.putClient(replyRecord.uin, replyRecord);
                    // replyAuthResult looks the client up under String.valueOf(requestUin); for a
                    // new record that matches only when uinString is already in that decimal form,
                    // and otherwise the 581 result is sent. The reply code serves as both result
                    // and business code.
                    QQAuthHelper.replyAuthResult(remoteCallback, requestUin, code, null, code);
                }

                @Override // com.tencent.wns.data.protocol.ProtocolCallback
                public final void onFailure(long requestUin, int code, String msg) {
                    // The server's code and message go to replyAuthFailure, which sends the caller
                    // the ErrorCodes text for that code.
                    QQAuthHelper.this.replyAuthFailure(remoteCallback, requestUin, code, msg);
                }

                @Override // com.tencent.wns.data.protocol.ProtocolCallback
                public final void onPush(long requestUin, boolean hasMore, byte[] data) {
                }
            }, appId, null);
            return 0;
        }
        // Only the invalid-request case reaches here; 522 is sent directly rather than through
        // replyAuthFailure, so onAuthFinished is not called.
        AuthResultBuilder authResultBuilder = new AuthResultBuilder();
        authResultBuilder.set(522);
        if (remoteCallback != null) {
            remoteCallback.onResult(authResultBuilder.build());
        }
        return -1;
    }
}
