/*
 * Handles a QQ OAuth login that arrives with a ticket and an expiry. It stores an AuthClientRecord
 * holding that ticket under the uin. When the native crypto library is loaded, it first builds a
 * secret channel and sends the type-1 auth request with the caller's payload only from that
 * channel's success callback; otherwise the auth request goes out directly. The auth callback
 * merges the reply with the stored uin and ticket, saves the b2ticket, stores the record again and
 * reports the business buffer and code the server returned. Any exception in that handling becomes
 * error 601.
 */
package com.tencent.wns.auth;

import android.os.RemoteException;

import com.tencent.base.os.info.NetworkInfo2;
import com.tencent.wns.data.AccountUid;
import com.tencent.wns.data.LoginTicket;
import com.tencent.wns.data.protocol.ProtocolCallback;
import com.tencent.wns.client.AuthClientRecord;
import com.tencent.wns.client.ClientTicket;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.auth.AuthRequest;
import com.tencent.wns.log.WnsLog;
import com.tencent.wns.ticket.WnsUtil;

public final class QQOAuthHelper extends AuthHelper {
    private static final String TAG = "QQOAuthHelper";
    private static final AuthHandler instance = new QQOAuthHelper();

    public static AuthHandler getInstance() {
        return instance;
    }

    @Override // com.tencent.wns.auth.AuthHandler
    public final int authenticate(AuthRequest authRequest, final RemoteCallback remoteCallback) throws RemoteException {
        // The uin is not checked here: the request needs a non-empty ticket and a positive expiry,
        // or else it gets 522 with uin 0.
        if (authRequest == null || authRequest.getTicket() == null || authRequest.getTicket().length() <= 0 || authRequest.getExpireSeconds() <= 0) {
            replyAuthFailure(remoteCallback, 0, 522, "");
            return -1;
        } else if (!NetworkInfo2.isNetworkAvailable()) {
            replyAuthFailure(remoteCallback, 0, 519, "");
            return -1;
        } else {
            final String uin = authRequest.getUin();
            final int appId = authRequest.getAppId();
            AuthClientRecord authClientRecord = new AuthClientRecord();
            authClientRecord.uin = uin;
            authClientRecord.appId = appId;
            // toUin gives the numeric uin used for the channel, the request and its callback.
            long numericUin = AuthHandler.toUin(uin);
            authClientRecord.accountUid = new AccountUid(uin, numericUin);
            String ticket = authRequest.getTicket();
            // The value passed to ClientTicket is the request's expiry times 1000; for example,
            // 7200 gives 7200000.
            long expireSeconds = authRequest.getExpireSeconds() * 1000;
            authClientRecord.ticket = new ClientTicket(ticket, expireSeconds);
            AuthManager.ensureLoaded();
            AuthManager.putClient(uin, authClientRecord);
            final ProtocolCallback authCallback = new ProtocolCallback() {
                @Override // com.tencent.wns.data.protocol.ProtocolCallback
                public final void onSuccess(long requestUin, int code, Object reply, boolean hasMore) {
                    try {
                        AuthClientRecord replyRecord = (AuthClientRecord) reply;
                        // The reply takes over the caller's uin string and the ticket stored
                        // before sending.
                        replyRecord.uin = authClientRecord.uin;
                        replyRecord.ticket = authClientRecord.ticket;
                        WnsLog.debug(QQOAuthHelper.TAG, "b2ticket=" + (((LoginTicket) replyRecord.getExtra("b2ticket")).ticket == null ? "null" : "***"));
                        WnsUtil.saveLoginTicket(requestUin, (LoginTicket) replyRecord.getExtra("b2ticket"), appId);
                        if (replyRecord.isNew) {
                            WnsUtil.saveLoginTicket(replyRecord.getAccount(), (LoginTicket) replyRecord.getExtra("b2ticket"), appId);
                        } else {
                            // For an existing account the uin is passed through toUin and written
                            // back as decimal text.
                            replyRecord.setUin(String.valueOf(AuthHandler.toUin(replyRecord.uin)));
                            WnsUtil.saveLoginTicket(Long.valueOf(replyRecord.getUin()).longValue(), (LoginTicket) replyRecord.getExtra("b2ticket"), appId);
                        }
                        // getUin must parse as a long here; a non-numeric uin throws and is
                        // answered with 601.
                        replyRecord.setAccount(Long.valueOf(replyRecord.getUin()).longValue());
                        replyRecord.appId = appId;
                        AuthManager.ensureLoaded();
                        AuthManager.putClient(replyRecord.uin, replyRecord);
                        // extraBusiCode must be present and its text must be an int, e.g. "0";
                        // extraBusiBuff must be null or a byte[], because replyAuthResult casts
                        // it.
                        QQOAuthHelper.replyAuthResult(remoteCallback, replyRecord.getAccount(), code, replyRecord.getExtra("extraBusiBuff"), Integer.valueOf(replyRecord.getExtra("extraBusiCode").toString()).intValue());
                    } catch (Exception e) {
                        WnsLog.info(QQOAuthHelper.TAG, "auth failed", e);
                        // Any exception in the success handling, including a bad cast or a missing
                        // extra, becomes 601 reported for requestUin.
                        QQOAuthHelper.this.replyAuthFailure(remoteCallback, requestUin, 601, "");
                    }
                }

                @Override // com.tencent.wns.data.protocol.ProtocolCallback
                public final void onFailure(long requestUin, int code, String msg) {
                    QQOAuthHelper.this.replyAuthFailure(remoteCallback, requestUin, code, msg);
                }

                @Override // com.tencent.wns.data.protocol.ProtocolCallback
                public final void onPush(long requestUin, boolean hasMore, byte[] data) {
                }
            };
            final byte[] payload = authRequest.getPayload();
            // Used only when a secret channel was started: it saves the channel's LoginTicket for
            // the uin and then sends the auth request, so the auth starts only after the channel
            // succeeded.
            ProtocolCallback channelCallback = new ProtocolCallback() {
                @Override // com.tencent.wns.data.protocol.ProtocolCallback
                public final void onSuccess(long requestUin, int code, Object reply, boolean hasMore) {
                    WnsUtil.saveTicket(requestUin, (LoginTicket) reply);
                    sendRequest(1, uin, numericUin, authCallback, appId, payload);
                }

                @Override // com.tencent.wns.data.protocol.ProtocolCallback
                public final void onPush(long requestUin, boolean hasMore, byte[] data) {
                }

                @Override // com.tencent.wns.data.protocol.ProtocolCallback
                public final void onFailure(long requestUin, int code, String msg) {
                    // A failed channel ends the login, and the auth request is not sent.
                    QQOAuthHelper.this.replyAuthFailure(remoteCallback, requestUin, code, msg);
                }
            };
            // 0 is returned either way; the caller learns the outcome only through remoteCallback.
            if (!buildSecretChannel(uin, numericUin, channelCallback)) {
                sendRequest(1, uin, numericUin, authCallback, appId, payload);
                return 0;
            }
            return 0;
        }
    }
}
