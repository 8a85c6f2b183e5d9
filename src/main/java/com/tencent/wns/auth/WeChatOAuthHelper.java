/*
 * Handles a WeChat login keyed by uin. It stores a fresh AuthClientRecord under the uin string and
 * builds a secret channel when the native crypto library is loaded; from that channel's success
 * callback it sends a type-0 auth request with the caller's payload. Without the library it sends
 * the auth request directly. The success callback saves the b2ticket, rewrites an existing
 * account's uin as decimal, stores the record again and reports the business buffer and code from
 * the reply's extras. Unlike the QQ OAuth flow, no ticket or expiry is taken from the request.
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
import com.tencent.wns.log.WnsLog;
import com.tencent.wns.ticket.WnsUtil;

public final class WeChatOAuthHelper extends AuthHelper {
    private static final String TAG = "WeChatOAuthHelper";
    private static final AuthHandler instance = new WeChatOAuthHelper();

    public static AuthHandler getInstance() {
        return instance;
    }

    @Override // com.tencent.wns.auth.AuthHandler
    public final int authenticate(AuthRequest authRequest, final RemoteCallback remoteCallback) throws RemoteException {
        // Only a non-empty uin is required; failures go through replyAuthFailure with uin 0.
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
            // toUin converts the string uin; its result is captured for the channel, the request
            // and ticket storage.
            final long uin = AuthHandler.toUin(uinString);
            authClientRecord.accountUid = new AccountUid(uinString, uin);
            AuthManager.ensureLoaded();
            AuthManager.putClient(uinString, authClientRecord);
            final ProtocolCallback authCallback = new ProtocolCallback() { // from class: com.tencent.wns.auth.WeChatOAuthHelper.1
                @Override // com.tencent.wns.data.protocol.ProtocolCallback
                public final void onSuccess(long requestUin, int code, Object reply, boolean hasMore) {
                    try {
                        AuthClientRecord replyRecord = (AuthClientRecord) reply;
                        WnsLog.debug(WeChatOAuthHelper.TAG, "b2ticket=" + (((LoginTicket) replyRecord.getExtra("b2ticket")).ticket == null ? "null" : "***"));
                        // reply must be an AuthClientRecord with a "b2ticket" LoginTicket extra; a
                        // wrong type or a missing extra is answered with 601.
                        WnsUtil.saveLoginTicket(requestUin, (LoginTicket) replyRecord.getExtra("b2ticket"), appId);
                        // A new account saves the ticket again under its account number; an
                        // existing one first has its uin passed through toUin and written back as
                        // decimal text.
                        if (replyRecord.isNew) {
                            WnsUtil.saveLoginTicket(replyRecord.getAccount(), (LoginTicket) replyRecord.getExtra("b2ticket"), appId);
                        } else {
                            replyRecord.setUin(String.valueOf(AuthHandler.toUin(replyRecord.uin)));
                            WnsUtil.saveLoginTicket(Long.valueOf(replyRecord.getUin()).longValue(), (LoginTicket) replyRecord.getExtra("b2ticket"), appId);
                        }
                        // The account number is parsed from the uin text; a value that does not
                        // parse throws and is answered with 601.
                        replyRecord.setAccount(Long.valueOf(replyRecord.getUin()).longValue());
                        replyRecord.appId = appId;
                        AuthManager.ensureLoaded();
                        AuthManager.putClient(replyRecord.uin, replyRecord);
                        // extraBusiCode must exist and parse as an int, and extraBusiBuff must be
                        // null or a byte[]; the account number, not requestUin, selects the stored
                        // record.
                        WeChatOAuthHelper.replyAuthResult(remoteCallback, replyRecord.getAccount(), code, replyRecord.getExtra("extraBusiBuff"), Integer.valueOf(replyRecord.getExtra("extraBusiCode").toString()).intValue());
                    } catch (Exception e) {
                        WnsLog.info(WeChatOAuthHelper.TAG, "auth failed", e);
                        WeChatOAuthHelper.this.replyAuthFailure(remoteCallback, requestUin, 601, "");
                    }
                }

                @Override // com.tencent.wns.data.protocol.ProtocolCallback
                public final void onFailure(long requestUin, int code, String msg) {
                    WeChatOAuthHelper.this.replyAuthFailure(remoteCallback, requestUin, code, msg);
                }

                @Override // com.tencent.wns.data.protocol.ProtocolCallback
                public final void onPush(long requestUin, boolean hasMore, byte[] data) {
                }
            };
            final byte[] payload = authRequest.getPayload();
            ProtocolCallback channelCallback = new ProtocolCallback() { // from class: com.tencent.wns.auth.WeChatOAuthHelper.2
                @Override // com.tencent.wns.data.protocol.ProtocolCallback
                public final void onSuccess(long requestUin, int code, Object reply, boolean hasMore) {
                    WnsUtil.saveTicket(requestUin, (LoginTicket) reply);
                    // Type 0 marks this as the WeChat auth request; it is sent only after the
                    // channel's ticket is saved.
                    sendRequest(0, uinString, uin, authCallback, appId, payload);
                }

                @Override // com.tencent.wns.data.protocol.ProtocolCallback
                public final void onPush(long requestUin, boolean hasMore, byte[] data) {
                }

                @Override // com.tencent.wns.data.protocol.ProtocolCallback
                public final void onFailure(long requestUin, int code, String msg) {
                    // A channel failure ends the login without an auth request.
                    WeChatOAuthHelper.this.replyAuthFailure(remoteCallback, requestUin, code, msg);
                }
            };
            if (!buildSecretChannel(uinString, uin, channelCallback)) {
                sendRequest(0, uinString, uin, authCallback, appId, payload);
                return 0;
            }
            // 0 means the flow started; the outcome reaches the caller only through
            // remoteCallback.
            return 0;
        }
    }
}
