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

/**
 * OAuth login with a caller-supplied ticket: builds a secret channel when possible, then sends a
 * type-1 auth request carrying the request payload.
 */
public final class QQOAuthHelper extends AuthHelper {
    private static final String TAG = "QQOAuthHelper";
    private static final AuthHandler instance = new QQOAuthHelper();

    public static AuthHandler getInstance() {
        return instance;
    }

    @Override // com.tencent.wns.auth.AuthHandler
    public final int authenticate(AuthRequest authRequest, final RemoteCallback remoteCallback) throws RemoteException {
        // The ticket must be non-empty and the expiry positive; uin is not checked here. Failures
        // reply 522 for bad input or 519 for no network, with account 0.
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
            long uin2 = AuthHandler.toUin(uin);
            authClientRecord.accountUid = new AccountUid(uin, uin2);
            String ticket = authRequest.getTicket();
            // Seconds to milliseconds, e.g. 7200 s becomes 7,200,000 ms.
            long expireSeconds = authRequest.getExpireSeconds() * 1000;
            authClientRecord.ticket = new ClientTicket(ticket, expireSeconds);
            AuthManager.ensureLoaded();
            // Stored before any reply, so the record is present even if the request later fails.
            AuthManager.putClient(uin, authClientRecord);
            final ProtocolCallback anonymousClass1 = new ProtocolCallback() {
                @Override // com.tencent.wns.data.protocol.ProtocolCallback
                public final void onSuccess(long j, int i, Object obj, boolean z) {
                    try {
                        AuthClientRecord authClientRecord2 = (AuthClientRecord) obj;
                        // Keeps the caller's uin and ticket on the stored record, whatever the
                        // reply carried.
                        authClientRecord2.uin = authClientRecord.uin;
                        authClientRecord2.ticket = authClientRecord.ticket;
                        WnsLog.debug(QQOAuthHelper.TAG, "b2ticket=" + (((LoginTicket) authClientRecord2.getExtra("b2ticket")).ticket == null ? "null" : "***"));
                        WnsUtil.saveLoginTicket(j, (LoginTicket) authClientRecord2.getExtra("b2ticket"), appId);
                        if (authClientRecord2.isNew) {
                            WnsUtil.saveLoginTicket(authClientRecord2.getAccount(), (LoginTicket) authClientRecord2.getExtra("b2ticket"), appId);
                        } else {
                            // An existing account has its uin normalised through toUin so the
                            // Long.valueOf calls below get a decimal string; a value that does not
                            // parse is answered with 601.
                            authClientRecord2.setUin(String.valueOf(AuthHandler.toUin(authClientRecord2.uin)));
                            WnsUtil.saveLoginTicket(Long.valueOf(authClientRecord2.getUin()).longValue(), (LoginTicket) authClientRecord2.getExtra("b2ticket"), appId);
                        }
                        authClientRecord2.setAccount(Long.valueOf(authClientRecord2.getUin()).longValue());
                        authClientRecord2.appId = appId;
                        AuthManager.ensureLoaded();
                        AuthManager.putClient(authClientRecord2.uin, authClientRecord2);
                        // extraBusiCode must be present and numeric; otherwise the catch answers
                        // 601 instead of success.
                        QQOAuthHelper.replyAuthResult(remoteCallback, authClientRecord2.getAccount(), i, authClientRecord2.getExtra("extraBusiBuff"), Integer.valueOf(authClientRecord2.getExtra("extraBusiCode").toString()).intValue());
                    } catch (Exception e) {
                        WnsLog.info(QQOAuthHelper.TAG, "auth failed", e);
                        QQOAuthHelper.this.replyAuthFailure(remoteCallback, j, 601, "");
                    }
                }

                @Override // com.tencent.wns.data.protocol.ProtocolCallback
                public final void onFailure(long j, int i, String str2) {
                    QQOAuthHelper.this.replyAuthFailure(remoteCallback, j, i, str2);
                }

                @Override // com.tencent.wns.data.protocol.ProtocolCallback
                public final void onPush(long j, boolean z, byte[] bArr) {
                }
            };
            final byte[] payload = authRequest.getPayload();
            ProtocolCallback anonymousClass2 = new ProtocolCallback() {
                @Override // com.tencent.wns.data.protocol.ProtocolCallback
                public final void onSuccess(long j, int i, Object obj, boolean z) {
                    // The channel reply is saved before the auth request goes out; a channel
                    // failure ends the login with that failure.
                    WnsUtil.saveTicket(j, (LoginTicket) obj);
                    sendRequest(1, uin, uin2, anonymousClass1, appId, payload);
                }

                @Override // com.tencent.wns.data.protocol.ProtocolCallback
                public final void onPush(long j, boolean z, byte[] bArr) {
                }

                @Override // com.tencent.wns.data.protocol.ProtocolCallback
                public final void onFailure(long j, int i, String str2) {
                    QQOAuthHelper.this.replyAuthFailure(remoteCallback, j, i, str2);
                }
            };
            // Without the native library no channel is built and the auth request is sent at once.
            // Either way 0 only means dispatched.
            if (!buildSecretChannel(uin, uin2, anonymousClass2)) {
                sendRequest(1, uin, uin2, anonymousClass1, appId, payload);
                return 0;
            }
            return 0;
        }
    }
}
