/*
 * Handles anonymous login through one shared handler instance. If an anonymous id is already
 * stored and the ticket for uin 999 has both keys, it binds that id to the BizServant for 999 and
 * reports success without sending anything over the network. Otherwise it sends an
 * AnonyLoginRequest through SessionManager. On success it saves the returned ticket, the id and
 * the servant state, and then reports back. Results reach the caller through RemoteCallback as
 * packed AuthResult objects, and failures carry a numeric error code.
 */
package com.tencent.wns.auth;

import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.base.os.info.NetworkInfo2;
import com.tencent.wns.ticket.WnsUtil;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.AccountUid;
import com.tencent.wns.data.LoginTicket;
import com.tencent.wns.data.PreferenceHelper;
import com.tencent.wns.data.protocol.AnonyLoginRequest;
import com.tencent.wns.data.protocol.RequestCallback;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.auth.AuthRequest;
import com.tencent.wns.ipc.auth.AuthResult;
import com.tencent.wns.log.WnsLog;
import com.tencent.wns.service.BizServant;
import com.tencent.wns.service.BizServantHolder;
import com.tencent.wns.session.SessionManager;

public final class AnonyAuthHandler extends AuthHandler {
    private static final AuthHandler instance = new AnonyAuthHandler();

    public static AuthHandler getInstance() {
        return instance;
    }

    @Override
    public final int authenticate(AuthRequest request, RemoteCallback remoteCallback) throws RemoteException {
        if (request == null) {
            sendAuthError(522, "", remoteCallback);
            return -1;
        }
        final String anonyId = PreferenceHelper.getString("anony_id", "");
        // Reuse a stored anonymous ticket when one is available
        if (!TextUtils.isEmpty(anonyId)) {
            LoginTicket ticket = WnsUtil.getTicket(999L);
            if (ticket != null && ticket.b2Key != null && ticket.gtKeyB2 != null) {
                BizServant servant;
                // A missing servant triggers createServants, and any RemoteException from it is
                // ignored. The lookup is then repeated. If the servant still does not exist, the
                // code falls through to a network login.
                if ((BizServant) BizServantHolder.instance.getServant(999L) == null) {
                    try {
                        BizServantHolder.instance.createServants(true);
                    } catch (RemoteException e) {
                    }
                }
                servant = (BizServant) BizServantHolder.instance.getServant(999L);
                if (servant != null) {
                    servant.anonymousId = anonyId;
                    // The servant state is saved before the success callback, and setLoginState is
                    // called after it.
                    BizServantHolder.instance.saveServants();
                    sendAuthSuccess(999L, 0, null, remoteCallback);
                    servant.setLoginState(true, (short) 1);
                    return 0;
                }
            }
        }
        // The network is checked only after the cached path has been ruled out, so a cached login
        // also works offline.
        if (!NetworkInfo2.isNetworkAvailable()) {
            sendAuthError(519, "", remoteCallback);
            return -1;
        }
        AnonyLoginRequest loginRequest = new AnonyLoginRequest(request.getAuthData());
        loginRequest.setCallback(new RequestCallback() {
            @Override
            public final void onSuccess(long uin, int resultCode, Object result, boolean flag) {
                if (result != null) {
                    // The response is an Object array: index 0 holds the business buffer, 1 holds
                    // the anonymous id and 2 holds the LoginTicket.
                    Object[] results = (Object[]) result;
                    byte[] bizBuffer = (byte[]) results[0];
                    String anonymousId = (String) results[1];
                    // The ticket is saved under the uin from the response before the servant is
                    // looked up or created.
                    WnsUtil.saveTicket(uin, (LoginTicket) results[2]);
                    if ((BizServant) BizServantHolder.instance.getServant(uin) == null) {
                        try {
                            BizServantHolder.instance.createServants(true);
                        } catch (RemoteException e) {
                        }
                    }
                    BizServant servant = (BizServant) BizServantHolder.instance.getServant(uin);
                    if (servant == null) {
                        AnonyAuthHandler.sendAuthError(533, "cannot create bizServant", remoteCallback);
                        return;
                    }
                    servant.anonymousId = anonymousId;
                    BizServantHolder.instance.saveServants();
                    // The id is stored in preferences only once a servant exists. A later
                    // authenticate call can then take the cached path.
                    PreferenceHelper.putString("anony_id", anonymousId).commit();
                    AnonyAuthHandler.sendAuthSuccess(uin, resultCode, bizBuffer, remoteCallback);
                    servant.setLoginState(true, (short) 1);
                    return;
                }
                AnonyAuthHandler.sendAuthError(601, " rsp is invalid", remoteCallback);
            }

            @Override
            public final void onData(long uin, boolean flag, byte[] data) {
            }

            @Override
            public final void onFailure(long uin, int errorCode, String errorMsg) {
                AnonyAuthHandler.sendAuthError(errorCode, errorMsg, remoteCallback);
            }
        });
        return SessionManager.getInstance().sendRequest(loginRequest) ? 0 : -1;
    }

    /**
     * The reported account is always uin 999 with account "999", whatever uin is passed in. The
     * uin only selects the servant whose anonymousId becomes the uid, and the uid stays unset when
     * no servant is found. Nothing is sent when remoteCallback is null.
     */
    private static void sendAuthSuccess(long uin, int resultCode, byte[] bizBuffer, RemoteCallback remoteCallback) {
        if (remoteCallback != null) {
            AuthResult authResult = new AuthResult();
            authResult.setResultCode(resultCode);
            authResult.setBizBuffer(bizBuffer);
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.uin = 999L;
            accountInfo.account = "999";
            BizServant servant = (BizServant) BizServantHolder.instance.getServant(uin);
            if (servant != null) {
                accountInfo.uid = new AccountUid(servant.anonymousId, 999L);
            }
            authResult.setAccountInfo(accountInfo);
            try {
                remoteCallback.onResult(authResult.pack());
            } catch (RemoteException e) {
                WnsLog.info("AuthHelper", "", e);
            }
        }
    }

    /**
     * The result is built even when remoteCallback is null. A RemoteException thrown by the
     * callback is logged, not rethrown.
     */
    private static void sendAuthError(int errorCode, String errorMsg, RemoteCallback remoteCallback) {
        AuthResult authResult = new AuthResult();
        authResult.setResultCode(errorCode);
        authResult.setErrorMessage(errorMsg);
        if (remoteCallback != null) {
            try {
                remoteCallback.onResult(authResult.pack());
            } catch (RemoteException e) {
                WnsLog.info("AuthHelper", "", e);
            }
        }
    }
}
