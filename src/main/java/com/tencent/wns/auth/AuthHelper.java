/*
 * Shared plumbing for the ticket-based auth helpers. Static methods build a secret-channel,
 * protocol or simple request, give it the configured timeout and a callback, and pass it to the
 * SessionManager singleton. The callbacks that subclasses supply later report back through
 * replyAuthResult or replyAuthFailure, which turn an outcome into an AuthResultBuilder result for
 * the remote caller. replyAuthResult reads the client record that AuthManager holds under the
 * decimal uin, so subclasses store that record with putClient before calling it.
 */
package com.tencent.wns.auth;

import android.os.RemoteException;

import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.ErrorCodes;
import com.tencent.wns.data.ProfileInfo;
import com.tencent.wns.data.protocol.ProtocolCallback;
import com.tencent.wns.data.protocol.ProtocolRequest;
import com.tencent.wns.data.protocol.SecretChannelRequest;
import com.tencent.wns.data.protocol.SimpleRequest;
import com.tencent.wns.client.ClientRecord;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.auth.AuthResultBuilder;
import com.tencent.wns.openssl.OpenSSLNative;
import com.tencent.wns.service.BizServantHolder;
import com.tencent.wns.session.SessionManager;
import com.tencent.wns.log.WnsLog;
import com.tencent.wns.ticket.WnsUtil;

public abstract class AuthHelper extends AuthHandler {
    private static final String TAG = "AuthHelper";

    /**
     * Returns false without sending anything when the OpenSSL native library is not loaded;
     * callers then skip the channel and send their auth request directly. When it returns true,
     * the channel outcome arrives later through protocolCallback.
     */
    protected static boolean buildSecretChannel(String id, long uin, ProtocolCallback protocolCallback) {
        WnsLog.info(TAG, "buildSecretChannel with id=" + id);
        if (OpenSSLNative.isLoaded()) {
            // The timeout comes from the RequestTimeout config entry in milliseconds, 60000 (one
            // minute) if unset, narrowed to int; the other two senders read it the same way.
            int timeout = (int) ConfigManager.getInstance().configCache.getLong("RequestTimeout", 60000L);
            SecretChannelRequest secretChannelRequest = new SecretChannelRequest(id, uin);
            secretChannelRequest.setTimeout(timeout);
            secretChannelRequest.setCallback(protocolCallback);
            SessionManager.getInstance().sendRequest(secretChannelRequest);
            return true;
        }
        return false;
    }

    /**
     * authType selects the request kind: the helpers here pass 1 for QQ logins and 0 for WeChat.
     * The request is only queued, so its result comes back through protocolCallback and not as a
     * return value.
     */
    protected static void sendRequest(int authType, String id, long uin, ProtocolCallback protocolCallback, int appId, byte[] payload) {
        ProtocolRequest protocolRequest = new ProtocolRequest(authType, id, uin, appId, payload);
        protocolRequest.setTimeout((int) ConfigManager.getInstance().configCache.getLong("RequestTimeout", 60000L));
        protocolRequest.setCallback(protocolCallback);
        SessionManager.getInstance().sendRequest(protocolRequest);
    }

    /**
     * Carries only the numeric uin, with no app id, auth type or payload.
     */
    protected static void sendSimpleRequest(long uin, ProtocolCallback protocolCallback) {
        SimpleRequest simpleRequest = new SimpleRequest(uin);
        simpleRequest.setTimeout((int) ConfigManager.getInstance().configCache.getLong("RequestTimeout", 60000L));
        simpleRequest.setCallback(protocolCallback);
        SessionManager.getInstance().sendRequest(simpleRequest);
    }

    /**
     * Reports a success to the caller. bizBuffer must be null or a byte[]; only RemoteException is
     * caught here, so a bad cast reaches the caller's own handler.
     */
    protected static void replyAuthResult(RemoteCallback remoteCallback, long uin, int resultCode, Object bizBuffer, int bizCode) {
        try {
            if (remoteCallback != null) {
                // Each AuthManager lookup or store in these helpers is preceded by ensureLoaded.
                AuthManager.ensureLoaded();
                // The client must already be stored under the decimal string of uin, as the helpers'
                // onSuccess code does before calling this; otherwise the fixed 581 result is sent.
                ClientRecord client = AuthManager.findClient(String.valueOf(uin));
                AccountInfo userInfo = AuthManager.toUserInfo(client);
                AuthResultBuilder authResultBuilder = new AuthResultBuilder();
                if (userInfo != null) {
                    authResultBuilder.setBizCode(bizCode);
                    authResultBuilder.set(userInfo);
                    authResultBuilder.set(resultCode);
                    // A null nickName is encoded as an empty string.
                    authResultBuilder.set(WnsUtil.encodeText(userInfo.nickName == null ? "" : userInfo.nickName));
                    WnsLog.info(TAG, "auth result:" + userInfo.toString());
                    AuthManager.ensureLoaded();
                    // The record is looked up a second time to read its profileInfo; a missing
                    // record just gives a null profile.
                    ClientRecord storedClient = AuthManager.findClient(String.valueOf(uin));
                    ProfileInfo profileInfo = storedClient == null ? null : storedClient.profileInfo;
                    authResultBuilder.set(profileInfo);
                    authResultBuilder.set((byte[]) bizBuffer);
                    // The account is registered with the business servant holder before the result
                    // is sent.
                    BizServantHolder.instance.setAccountInfo(userInfo.uin, userInfo.account);
                    WnsLog.info(TAG, "auth result userInfo:" + (profileInfo == null ? null : profileInfo.toString()) + ",bizCode=" + bizCode);
                } else {
                    authResultBuilder.set(581);
                    authResultBuilder.set("wtf");
                }
                // Both branches end in exactly one onResult; a RemoteException from it is only
                // logged.
                remoteCallback.onResult(authResultBuilder.build());
            }
        } catch (RemoteException e) {
            WnsLog.warn(TAG, "", e);
        }
    }

    /**
     * The caller gets the message ErrorCodes gives for the code; errorMsg only goes to the log.
     * onAuthFinished runs only after the result was delivered.
     */
    protected final void replyAuthFailure(RemoteCallback remoteCallback, long uin, int errorCode, String errorMsg) {
        // With a null callback nothing is sent, logged or finished.
        if (remoteCallback != null) {
            try {
                WnsLog.error(TAG, "auth failed, errCode=" + errorCode + ", errMsg=" + errorMsg);
                AuthResultBuilder authResultBuilder = new AuthResultBuilder();
                authResultBuilder.set(errorCode);
                authResultBuilder.set(ErrorCodes.getErrorMessage(errorCode));
                remoteCallback.onResult(authResultBuilder.build());
                onAuthFinished(uin);
            } catch (RemoteException e) {
                WnsLog.warn(TAG, "", e);
            }
        }
    }
}
