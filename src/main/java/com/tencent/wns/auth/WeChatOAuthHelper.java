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
import com.tencent.wns.log.WnsLog;
import com.tencent.wns.ticket.WnsUtil;

/**
 * WeChat OAuth login. It follows the QQ OAuth flow (secret channel first when available, then a
 * type-0 auth request with the payload), but stores no ticket on the provisional record.
 */
public final class WeChatOAuthHelper extends AuthHelper {
    private static final String TAG = "WeChatOAuthHelper";
    private static final AuthHandler instance = new WeChatOAuthHelper();

    public static AuthHandler getInstance() {
        return instance;
    }

    @Override // com.tencent.wns.auth.AuthHandler
    public final int authenticate(AuthRequest authRequest, final RemoteCallback remoteCallback) throws RemoteException {
        // Only a non-empty uin string is required, else 522; no network gives 519. Both reply with
        // account 0.
        if (authRequest == null || authRequest.getUin() == null || authRequest.getUin().length() <= 0) {
            replyAuthFailure(remoteCallback, 0L, 522, "");
            return -1;
        } else if (!NetworkInfo2.isNetworkAvailable()) {
            replyAuthFailure(remoteCallback, 0L, 519, "");
            return -1;
        } else {
            final String uinString = authRequest.getUin();
            final int appId = authRequest.getAppId();
            ClientRecord authClientRecord = new AuthClientRecord();
            authClientRecord.uin = uinString;
            authClientRecord.appId = appId;
            long uin = AuthHandler.toUin(uinString);
            authClientRecord.accountUid = new AccountUid(uinString, uin);
            AuthManager.ensureLoaded();
            AuthManager.putClient(uinString, authClientRecord);
            // Copied into a final local so the callbacks below can capture it.
            final long j = uin;
            final ProtocolCallback anonymousClass1 = new ProtocolCallback() { // from class: com.tencent.wns.auth.WeChatOAuthHelper.1
                @Override // com.tencent.wns.data.protocol.ProtocolCallback
                public final void onSuccess(long j2, int i, Object obj, boolean z) {
                    try {
                        AuthClientRecord authClientRecord2 = (AuthClientRecord) obj;
                        WnsLog.debug(WeChatOAuthHelper.TAG, "b2ticket=" + (((LoginTicket) authClientRecord2.getExtra("b2ticket")).ticket == null ? "null" : "***"));
                        // obj must be an AuthClientRecord with a "b2ticket" LoginTicket extra; a
                        // wrong type or a missing extra is answered with 601.
                        WnsUtil.saveLoginTicket(j2, (LoginTicket) authClientRecord2.getExtra("b2ticket"), appId);
                        if (authClientRecord2.isNew) {
                            WnsUtil.saveLoginTicket(authClientRecord2.getAccount(), (LoginTicket) authClientRecord2.getExtra("b2ticket"), appId);
                        } else {
                            // A record not marked new gets its uin normalised through toUin so the
                            // Long.valueOf calls below get a decimal string.
                            authClientRecord2.setUin(String.valueOf(AuthHandler.toUin(authClientRecord2.uin)));
                            WnsUtil.saveLoginTicket(Long.valueOf(authClientRecord2.getUin()).longValue(), (LoginTicket) authClientRecord2.getExtra("b2ticket"), appId);
                        }
                        authClientRecord2.setAccount(Long.valueOf(authClientRecord2.getUin()).longValue());
                        authClientRecord2.appId = appId;
                        AuthManager.ensureLoaded();
                        AuthManager.putClient(authClientRecord2.uin, authClientRecord2);
                        // extraBusiCode must be present and numeric, and extraBusiBuff null or a
                        // byte[]; otherwise the catch answers 601.
                        WeChatOAuthHelper.replyAuthResult(remoteCallback, authClientRecord2.getAccount(), i, authClientRecord2.getExtra("extraBusiBuff"), Integer.valueOf(authClientRecord2.getExtra("extraBusiCode").toString()).intValue());
                    } catch (Exception e) {
                        WnsLog.info(WeChatOAuthHelper.TAG, "auth failed", e);
                        WeChatOAuthHelper.this.replyAuthFailure(remoteCallback, j2, 601, "");
                    }
                }

                @Override // com.tencent.wns.data.protocol.ProtocolCallback
                public final void onFailure(long j2, int i, String str) {
                    WeChatOAuthHelper.this.replyAuthFailure(remoteCallback, j2, i, str);
                }

                @Override // com.tencent.wns.data.protocol.ProtocolCallback
                public final void onPush(long j2, boolean z, byte[] bArr) {
                }
            };
            final byte[] payload = authRequest.getPayload();
            ProtocolCallback anonymousClass2 = new ProtocolCallback() { // from class: com.tencent.wns.auth.WeChatOAuthHelper.2
                @Override // com.tencent.wns.data.protocol.ProtocolCallback
                public final void onSuccess(long j2, int i, Object obj, boolean z) {
                    WnsUtil.saveTicket(j2, (LoginTicket) obj);
                    // Sent only after the channel reply is saved; a channel failure goes straight
                    // to the caller.
                    sendRequest(0, uinString, j, anonymousClass1, appId, payload);
                }

                @Override // com.tencent.wns.data.protocol.ProtocolCallback
                public final void onPush(long j2, boolean z, byte[] bArr) {
                }

                @Override // com.tencent.wns.data.protocol.ProtocolCallback
                public final void onFailure(long j2, int i, String str) {
                    WeChatOAuthHelper.this.replyAuthFailure(remoteCallback, j2, i, str);
                }
            };
            // Without the native library the auth request is sent at once. 0 only means
            // dispatched.
            if (!buildSecretChannel(uinString, j, anonymousClass2)) {
                sendRequest(0, uinString, j, anonymousClass1, appId, payload);
                return 0;
            }
            return 0;
        }
    }
}
