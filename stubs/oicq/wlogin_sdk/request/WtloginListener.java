// Stand-in for the wtlogin sign-in SDK (closed SDK): the answers to WtloginHelper's requests; a
// listener overrides those it waits for.
package oicq.wlogin_sdk.request;

import oicq.wlogin_sdk.tools.ErrMsg;

public interface WtloginListener {
    default void OnGetStWithoutPasswd(String account, long srcAppid, long dstAppid, int mainSigMap, long subDstAppid, WUserSigInfo sig, int ret, ErrMsg errMsg) {
    }

    default void onQuickLogin(String account, WtloginHelper.QuickLoginParam param, int ret, ErrMsg errMsg) {
    }

    default void OnCheckPictureAndGetSt(String account, byte[] picture, WUserSigInfo sig, int ret, ErrMsg errMsg) {
    }

    default void OnRefreshPictureData(String account, WUserSigInfo sig, byte[] picture, int ret, ErrMsg errMsg) {
    }
}
