package com.tencent.wns.wtlogin;

import android.content.Context;
import android.content.Intent;

import com.tencent.wns.service.WnsGlobal;

import java.nio.charset.StandardCharsets;
import java.util.List;

import oicq.wlogin_sdk.request.WFastLoginInfo;
import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

/**
 * The wtlogin SDK as the WNS service uses it: the SDK's answers (OnGetStWithoutPasswd,
 * onQuickLogin) go to the Listener as ticket results under the task's app ids.
 */
public class WtLoginClient extends WtloginHelper implements WtloginListener {

    /** Code of a request whose result comes later through the listener. */
    public static final int PENDING = 0x101;

    public interface Listener {
        void onTicketResult(String account, long sourceAppId, long appId, WUserSigInfo sigInfo, WFastLoginInfo fastInfo,
                            byte[] picData, int resultCode, String detailResultMsg);

        void onSubmitEvent(int cmd, int subNo, int resultCode, String phoneNum, int appid, int subAppid, long uin,
                           byte[] password, String detailResultMsg);

        void onNotifyEvent(int cmd, String account, byte[] regToken, byte[] sig, long appid, int subAppid, byte[][] userData);

        void cancelLoginTasks();

        void cancelRegisterTasks(int code);
    }

    private final Listener listener;

    public WtLoginClient(Context context, Listener listener) {
        super(context);
        this.listener = listener;
    }

    /** Asks for the tickets of the configured domains too. */
    public static void fillUserSigInfo(WUserSigInfo sigInfo) {
        List<String> domains = WnsGlobal.getDomains();
        if (domains != null) {
            sigInfo._domains.addAll(domains);
        }
    }

    /** The SDK's return value as a task's code: PENDING when the answer comes later. */
    public static int toResultCode(int ret) {
        return ret == WtloginHelper.E_PENDING ? PENDING : ret;
    }

    /** The code of a step that needs no SDK call. */
    public static int getDefaultCode() {
        return 0;
    }

    public static String encode(byte[] text) {
        return text == null ? null : new String(text, StandardCharsets.UTF_8);
    }

    public void notifyTicketResult(String account, long appId, long subAppId, WUserSigInfo sigInfo, byte[] picData,
                                   int resultCode, String message) {
        listener.onTicketResult(account, appId, subAppId, sigInfo, null, picData, resultCode, message);
    }

    /** Logs in with a token from the account store; without one the login fails as not logged in. */
    public void loginWithToken(String account, long appId, long subAppId, String name, byte[] token, byte[] tokenKey) {
        WUserSigInfo sigInfo = new WUserSigInfo();
        int ret = util.E_NO_LOGIN;
        if (name != null && token != null) {
            fillUserSigInfo(sigInfo);
            ret = GetStWithoutPasswd(name, appId, appId, -1L, 0x90E0, subAppId, null, sigInfo, new byte[][]{token, tokenKey}, null);
        }
        if (ret != WtloginHelper.E_PENDING) {
            notifyTicketResult(account, appId, subAppId, sigInfo, null, ret, "no token for " + account);
        }
    }

    public String getUserAccountFromQuickLoginResultData(Intent data) {
        return data == null ? null : data.getStringExtra("quicklogin_uin");
    }

    @Override
    public void OnGetStWithoutPasswd(String account, long srcAppid, long dstAppid, int mainSigMap, long subDstAppid,
                                     WUserSigInfo sig, int ret, ErrMsg errMsg) {
        listener.onTicketResult(account, dstAppid, subDstAppid, sig, null, null, ret, errMsg == null ? null : errMsg.getMessage());
    }

    @Override
    public void onQuickLogin(String account, QuickLoginParam param, int ret, ErrMsg errMsg) {
        listener.onTicketResult(account, param.appid, param.subAppid, param.userSigInfo, null, null, ret,
                errMsg == null ? null : errMsg.getMessage());
    }
}
