/*
 * Handles a TinyQQ login that needs both a uin and a ticket. The uin must be a decimal number, the
 * ticket is stored with a fixed lifetime on a fresh AuthClientRecord, and the auth itself is a
 * SimpleRequest carrying only the uin. As in the OAuth helpers, a secret channel is built first
 * when the native crypto library is loaded, and the auth request is sent from its success
 * callback; otherwise the auth request goes out at once. The auth reply is a LoginTicket, which is
 * saved for the app before the result is reported.
 */
package com.tencent.wns.auth;

import android.os.RemoteException;

import com.tencent.base.os.info.NetworkInfo2;
import com.tencent.wns.data.AccountUid;
import com.tencent.wns.data.LoginTicket;
import com.tencent.wns.data.protocol.ProtocolCallback;
import com.tencent.wns.client.AuthClientRecord;
import com.tencent.wns.client.ClientRecord;
import com.tencent.wns.client.ClientTicket;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.auth.AuthRequest;
import com.tencent.wns.log.WnsLog;
import com.tencent.wns.ticket.WnsUtil;

public final class TinyQQAuthHelper extends AuthHelper {
    private static final String TAG = "TinyQQAuthHelper";
    private static final AuthHandler instance = new TinyQQAuthHelper();
    /**
     * The ticket lifetime is in milliseconds: 2592000000 ms is 30 days (30 × 86400000).
     */
    long ticketLifetime = 2592000000L;

    public static AuthHandler getInstance() {
        return instance;
    }

    @Override // com.tencent.wns.auth.AuthHandler
    public final int authenticate(AuthRequest authRequest, final RemoteCallback remoteCallback) throws RemoteException {
        // Both the ticket and the uin must be non-empty; the request's expiry is not read.
        if (authRequest == null || authRequest.getTicket() == null || authRequest.getTicket().length() <= 0 || authRequest.getUin() == null || authRequest.getUin().length() <= 0) {
            replyAuthFailure(remoteCallback, 0L, 522, "");
            return -1;
        } else if (!NetworkInfo2.isNetworkAvailable()) {
            replyAuthFailure(remoteCallback, 0L, 519, "");
            return -1;
        } else {
            final String uin = authRequest.getUin();
            final int appId = authRequest.getAppId();
            // Long.parseLong throws NumberFormatException on a non-numeric uin such as "abc";
            // nothing catches it here, so it leaves authenticate.
            final long parseLong = Long.parseLong(uin);
            ClientRecord authClientRecord = new AuthClientRecord();
            authClientRecord.uin = uin;
            authClientRecord.appId = appId;
            authClientRecord.accountUid = new AccountUid(uin, parseLong);
            String ticket = authRequest.getTicket();
            // Every ticket gets the same 30-day lifetime, whatever the request carries.
            authClientRecord.ticket = new ClientTicket(ticket, this.ticketLifetime);
            AuthManager.ensureLoaded();
            // Stored under the uin string; replyAuthResult later looks the record up under the
            // decimal text of requestUin, which matches this key when requestUin equals parseLong
            // and the uin has no leading zeros or sign, e.g. "10001".
            AuthManager.putClient(uin, authClientRecord);
            final ProtocolCallback authCallback = new ProtocolCallback() { // from class: com.tencent.wns.auth.TinyQQAuthHelper.1
                @Override // com.tencent.wns.data.protocol.ProtocolCallback
                public final void onSuccess(long requestUin, int code, Object reply, boolean hasMore) {
                    try {
                        // Here reply is the LoginTicket itself, not a client record as in the other
                        // helpers.
                        WnsUtil.saveLoginTicket(requestUin, (LoginTicket) reply, appId);
                        // The reply code is passed as both the result code and the business
                        // code, with no business buffer.
                        TinyQQAuthHelper.replyAuthResult(remoteCallback, requestUin, code, null, code);
                    } catch (Exception e) {
                        WnsLog.info(TinyQQAuthHelper.TAG, "auth failed", e);
                        // Any exception, such as reply not being a LoginTicket, is answered with
                        // 601.
                        TinyQQAuthHelper.this.replyAuthFailure(remoteCallback, requestUin, 601, "");
                    }
                }

                @Override // com.tencent.wns.data.protocol.ProtocolCallback
                public final void onFailure(long requestUin, int code, String msg) {
                    TinyQQAuthHelper.this.replyAuthFailure(remoteCallback, requestUin, code, msg);
                }

                @Override // com.tencent.wns.data.protocol.ProtocolCallback
                public final void onPush(long requestUin, boolean hasMore, byte[] data) {
                }
            };
            ProtocolCallback channelCallback = new ProtocolCallback() { // from class: com.tencent.wns.auth.TinyQQAuthHelper.2
                @Override // com.tencent.wns.data.protocol.ProtocolCallback
                public final void onSuccess(long requestUin, int code, Object reply, boolean hasMore) {
                    // The channel's ticket is saved first and the simple auth request is sent
                    // afterwards.
                    WnsUtil.saveTicket(requestUin, (LoginTicket) reply);
                    sendSimpleRequest(parseLong, authCallback);
                }

                @Override // com.tencent.wns.data.protocol.ProtocolCallback
                public final void onPush(long requestUin, boolean hasMore, byte[] data) {
                }

                @Override // com.tencent.wns.data.protocol.ProtocolCallback
                public final void onFailure(long requestUin, int code, String msg) {
                    // A failed channel is reported, and no auth request follows.
                    TinyQQAuthHelper.this.replyAuthFailure(remoteCallback, requestUin, code, msg);
                }
            };
            // Without the native library the simple request goes out at once; either way, 0 only
            // means the flow started.
            if (!buildSecretChannel(uin, parseLong, channelCallback)) {
                sendSimpleRequest(parseLong, authCallback);
                return 0;
            }
            return 0;
        }
    }
}
