/*
 * Wraps a login helper: the constructor configures it, registers the single listener below and
 * restores the uin of the last logged-in account. The listener sorts the helper's callbacks.
 * Results for the second app id, which refreshSig requests, store their signature in sigInfo and
 * call onLoginCode. Other results store userSigInfo, update uin on success and call onLoginResult.
 * Picture-check callbacks decode the picture and pass it to pictureListener. Static helpers build
 * quick-login parameters and read a quick-login result from an Intent.
 */
package com.tencent.hy.kernel.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.common.utils.Logger2;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WloginLastLoginInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

public final class LoginManager {

    /**
     * Mutable statics shared by buildQuickLoginParam, refreshSig and the kick handling in
     * onQuickLogin, so changing them affects every later request.
     */
    public static long appId = 1600000419L;
    public static int sigMap = 996082;

    /**
     * userSigInfo holds the signature from ordinary and quick logins; sigInfo holds the one from
     * the second-app-id path and from ticket-bearing picture checks.
     */
    public WUserSigInfo userSigInfo;
    WUserSigInfo sigInfo;
    public PictureListener pictureListener;
    public WtloginHelper helper;
    /**
     * Starts at 0 unless the last login info parses. After that it changes only on successful
     * callbacks, and refreshSig sends it as the account.
     */
    public long uin;
    LoginCallback callback;
    WtloginListener listener = new WtloginListener() {


        @Override
        public void OnGetStWithoutPasswd(String account, long srcAppid, long dstAppid, int mainSigMap, long subDstAppid, WUserSigInfo sig, int ret, ErrMsg errMsg) {
            Logger2.info("QTWtLoginHelper", "OnGetStWithoutPasswd, account" + account + ",ret = " + ret);
            BuglyLog.i("QTWtLoginHelper", "OnGetStWithoutPasswd, account=" + account + ",ret = " + ret + "skey.length==" +
                    WtloginHelper.GetTicketSig(sig, 4096).length);
            // This id is the destination refreshSig asks for, so this branch handles refresh
            // results and reports them through onLoginCode instead of onLoginResult.
            if (dstAppid == 1104763709L) {
                byte[] ticketSig = WtloginHelper.GetTicketSig(sig, 32768);
                byte[] ticketKey = WtloginHelper.GetTicketSigKey(sig, 32768);
                // A reported success whose ticket or key for flag 32768 is empty is turned into a
                // failure code, so the callback never sees ret 0 without both parts.
                if (ret == 0 && (ticketSig.length == 0 || ticketKey.length == 0)) {
                    ret = -67687346;
                }
                sigInfo = sig;
                if (ret == 0) {
                    // The account must be a decimal number here; Long.parseLong throws
                    // NumberFormatException otherwise.
                    LoginManager.this.uin = Long.parseLong(account);
                }
                if (callback != null) {
                    callback.onLoginCode(ret);
                }

            } else {
                userSigInfo = sig;
                if (ret == 0) {
                    LoginManager.this.uin = Long.parseLong(account);
                }
                if (callback != null) {
                    callback.onLoginResult(account, ret, errMsg.getMessage());
                }


            }

        }

        /**
         * 本次登录完成的最终回调
         * REQ:WtloginHelper::QuickLogin
         */
        @Override
        public void onQuickLogin(String account, WtloginHelper.QuickLoginParam dataParam, int ret, ErrMsg errMsg) {
            Logger2.info("QTWtLoginHelper", "onQuickLogin userAccount:" + account + " ret:" + ret);
            if (ret != 0) {
                // When util.shouldKick says the failure calls for it, the stored login data for
                // this account and appId is cleared before the failure is reported.
                if (true == util.shouldKick(ret)) {
                    helper.ClearUserLoginData(account, appId);
                }
                if (callback != null) {
                    callback.onLoginResult(account, ret, errMsg.getMessage());
                }
                return;
            }
            userSigInfo = dataParam.userSigInfo;
            // uin is updated only when the returned signature carries a uin; otherwise it keeps
            // its old value while success is still reported.
            if (userSigInfo != null && userSigInfo.uin != null) {
                LoginManager.this.uin = Long.parseLong(userSigInfo.uin);
            }
            if (callback != null) {
                callback.onLoginResult(account, ret, errMsg.getMessage());
            }
        }


        /**
         * 返回验证码
         */

        @Override
        public void OnCheckPictureAndGetSt(String userAccount, byte[] sigTGTPic, WUserSigInfo sig, int ret, ErrMsg errMsg) {
            BuglyLog.i("Account", "OnCheckPictureAndGetSt, account=" + userAccount + ",ret = " +
                    ret + "errMsg==" + errMsg + "skey.length==" + WtloginHelper.GetTicketSig(sig, 4096).length);
            Bitmap bitmap = null;
            // ret 2 is handled as a picture challenge. The picture bytes and prompt are fetched
            // for the account, and without picture data the method returns before pictureListener
            // is called.
            if (ret == 2) {
                byte[] pic = helper.GetPictureData(userAccount);
                if (pic == null) {
                    return;
                }
                parsePicReason(helper.GetPicturePrompt(userAccount));
                bitmap = BitmapFactory.decodeByteArray(pic, 0, pic.length);
            } else {

                byte[] ticketSig = WtloginHelper.GetTicketSig(sig, 32768);
                // Any ret other than 2 lands here. An empty ticket for flag 32768 is treated as an
                // ordinary login result; a non-empty one as a second-app-id result.
                if (ticketSig.length == 0) {

                    uin = Long.parseLong(userAccount);
                    userSigInfo = sig;
                    if (callback != null) {
                        callback.onLoginResult(userAccount, ret, errMsg.getMessage());
                    }
                } else {

                    sigInfo = sig;
                    if (callback != null) {
                        callback.onLoginCode(ret);
                    }

                }
            }

            // bitmap is non-null only on the ret 2 path, so listeners get null for every other
            // result.
            if(pictureListener != null) {
                pictureListener.onPictureChecked(ret, userAccount, bitmap);
            }
        }

        @Override
        public void OnRefreshPictureData(String userAccount, WUserSigInfo sig, byte[] sigTGTPic, int ret, ErrMsg errMsg) {
            BuglyLog.i("Account", "OnRefreshPictureData, account=" + userAccount + ",ret = " +
                    ret + "errMsg==" + errMsg + "skey.length==" + WtloginHelper.GetTicketSig(sig, 4096).length);
            // Only ret 0 leads to a refreshed picture; other results end here without a callback.
            if(ret == 0) {
                byte[] pic = helper.GetPictureData(userAccount);
                if (pic == null) {
                    return;
                }
                parsePicReason(helper.GetPicturePrompt(userAccount));
                Bitmap bitmap = BitmapFactory.decodeByteArray(pic, 0, pic.length);
                if(pictureListener != null) {
                    pictureListener.onPictureRefreshed(bitmap);
                }
            }
        }

    };

    LoginManager() {
        // The context comes from ServiceRegistry, so it must be set up before this constructor
        // runs.
        helper = new WtloginHelper(ServiceRegistry.getInstance().context);
        helper.SetAppClientVersion(0x00000100);
        helper.SetTimeOut(0);
        helper.SetListener(listener);
        // If the stored account is not numeric, the exception is logged and uin stays 0.
        WloginLastLoginInfo info = helper.GetLastLoginInfo();
        if (info != null) {
            try {
                this.uin = Long.parseLong(info.mAccount);
            } catch (Exception e) {
                Logger2.logException(e);
            }
        }
    }

    public interface LoginCallback {
        void onLoginCode(int code);
        void onLoginResult(String account, int code, String message);
    }

    public interface PictureListener {
        void onPictureChecked(int code, String account, Bitmap picture);
        void onPictureRefreshed(Bitmap picture);
    }

    /**
     * Reads a prompt laid out as a 4-byte entry count, then for each entry a 1-byte key length,
     * the key, a 4-byte value length and the value. It returns the value of the first key equal to
     * "pic_reason", or null. For example, count 1, key length 10, "pic_reason", value length 3,
     * "abc" returns "abc". The loop stops at the first entry that would run past the end of the
     * array.
     */
    public static String parsePicReason(byte[] ByteProm) {
        String reason = null;
        int i = 0, j = 0;
        String key_data;
        String value;
        if (ByteProm != null && ByteProm.length > 3) {
            int length = 0;
            int number = util.buf_to_int32(ByteProm, i);
            i += 4;
            for (int m = 0; m < number; m++) {
                if (ByteProm.length < i + 1) {
                    break;
                }
                length = util.buf_to_int8(ByteProm, i);
                i += 1;
                if (ByteProm.length < i + length) {
                    break;
                }
                key_data = new String(ByteProm, i, length);
                i += length;
                if (ByteProm.length < i + 2) {
                    break;
                }
                j = util.buf_to_int32(ByteProm, i);
                i += 4;
                if (ByteProm.length < i + j) {
                    break;
                }
                value = new String(ByteProm, i, j);
                i += j;
                util.LOGI("key_data:" + key_data + " value:" + value);
                if (key_data.equals("pic_reason")) {
                    reason = value;
                    break;
                }
            }
        }
        return reason;
    }

    public void refreshSig() {
        WUserSigInfo userSigInfo = new WUserSigInfo();

        // Asks for tickets for the second app id without a password, using uin as a decimal string
        // ("0" when no uin is known); the answer arrives later in OnGetStWithoutPasswd.
        helper.GetOpenKeyWithoutPasswd(uin + "", appId, 1104763709L, 32768, userSigInfo);


    }

    static WtloginHelper.QuickLoginParam buildQuickLoginParam() {
        WtloginHelper.QuickLoginParam dataParam = new WtloginHelper.QuickLoginParam();
        dataParam.sigMap = sigMap;
        dataParam.appid = appId;
        return dataParam;
    }

    /**
     * True only when the extras report quicklogin_ret 0 and carry both the uin string and the
     * buffer; a missing ret reads as 0.
     */
    public static boolean hasQuickLoginResult(Intent data) {
        return data != null
                && data.getExtras() != null
                && (data.getExtras().getInt("quicklogin_ret") == 0)
                && (data.getExtras().getString("quicklogin_uin") != null)
                && (data.getExtras().getByteArray("quicklogin_buff") != null);
    }

    /**
     * Falls back to the "uin" extra when quicklogin_uin is empty. Returns 0 when both are empty or
     * not numeric, so "12345" gives 12345 but "abc" gives 0.
     */
    public static long getQuickLoginUin(Intent data) {
        if (data != null && data.getExtras() != null) {
            String uin = data.getExtras().getString("quicklogin_uin");
            if(TextUtils.isEmpty(uin)) {
                uin = data.getExtras().getString("uin");
            }
            if (!TextUtils.isEmpty(uin)) {
                try {
                    return Long.parseLong(uin);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }
}
