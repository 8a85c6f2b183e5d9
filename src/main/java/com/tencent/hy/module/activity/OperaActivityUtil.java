/*
 * Keeps per-account state for the home operation activity in one SharedPreferences file and drives
 * the pickup and recharge flows that change it. Every stored key is prefixed with the current
 * account's uin as "<uin>__<key>", and that account is looked up from the registered account
 * service on each call. Before requesting a pickup, pickupAndSave writes a pending-pickup flag and
 * marks the cached ActiveInfo as status 1; a pickup reply removes the flag again. startRecharge
 * hands payment to MidasPayHelper and passes each outcome it receives to a ChargeCallback and the
 * data reporter.
 */
package com.tencent.hy.module.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.hy.MainApplication;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.notification.NotificationObserver;
import com.tencent.hy.common.report.DataReporter;
import com.tencent.hy.common.service.AppServiceRegistry;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.MidasPayHelper;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.module.room.gift.TBalanceEvent;
import com.tencent.hy.module.room.gift.GiftService;
import com.tencent.hyodcommon.AppConfig;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public final class OperaActivityUtil {

    /**
     * Returns true while the pending-pickup flag for activity type 1 is stored, that is, between
     * pickupAndSave for type 1 and its reply. Any lookup failure, including having no account,
     * reads as false.
     */
    public static boolean isPickupAllowed(Context context) {
        boolean result = false;
        try {
            String res = getAccountPref(context, "KEY_CAN_BUT_NO_PICUP_EX__1");
            // The value must equal the exact string pickupAndSave writes for type 1; any other
            // value counts as absent.
            if (null != res && res.equals("CanButNoPicup__1")) {
                result = true;
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Deletes the pending-pickup flag for activeType, so for type 1 isPickupAllowed turns false;
     * without an account nothing is removed.
     */
    public static void markPickupAllowed(Context context, int activeType) {
        //处理点赞显示
        try {
            removeAccountPref(context, "KEY_CAN_BUT_NO_PICUP_EX__" + activeType);
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds an ActiveInfo from the JSON cached under KEY_ACTIVE_INFO_EX__<activeType>, and
     * absent JSON keys take the opt defaults of 0, empty string or false. With checkCacheTime set,
     * cacheTime works as an absolute expiry in milliseconds. For example, cacheTime 1000 with the
     * clock at 2000 deletes the entry and returns null. Passing false skips the check, as
     * pickupAndSave does before rewriting an entry. A parse or account failure also returns null.
     */
    public static ActiveInfo loadActiveInfo(Context context, int activeType, boolean checkCacheTime) {
        ActiveInfo result = null;
        try {
            String res = getAccountPref(context, "KEY_ACTIVE_INFO_EX__" + activeType);
            if (!TextUtils.isEmpty(res)) {
                ActiveInfo activeInfo = new ActiveInfo();
                JSONObject jsonObject = new JSONObject(res);
                    activeInfo.activeType = jsonObject.optInt("ActiveType");
                    activeInfo.activeStatus = jsonObject.optInt("ActiveStatus");
                    activeInfo.homeActivityUrl = jsonObject.optString("HomeActivityUrl");
                    activeInfo.homeWebviewBgColor = jsonObject.optString("HomeWebviewBgColor");
                    activeInfo.activityIconUrl = jsonObject.optString("ActivityIconUrl");
                    activeInfo.roomActivityUrl = jsonObject.optString("RoomActivityUrl");
                    activeInfo.hasLoading = jsonObject.optBoolean("hasLoading");
                    activeInfo.roomWebviewBgColor = jsonObject.optString("RoomWebviewBgColor");
                    activeInfo.cacheTime = jsonObject.optLong("CacheTime");
                    activeInfo.tipsImgUrl = jsonObject.optString("TipsImgUrl");
                    activeInfo.tipsWaitTime = jsonObject.optLong("TipsWaitTime");

                if (checkCacheTime && activeInfo.cacheTime < System.currentTimeMillis()) {
                    removeAccountPref(context, "KEY_ACTIVE_INFO_EX__" + activeType);
                } else {
                    result = activeInfo;
                }
            }
        } catch (JSONException e) {
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Only the type 1 entry is cleared; cached info for other types stays.
     */
    public static void clearActiveInfo(Context context) {
        removeAccountPref(context, "KEY_ACTIVE_INFO_EX__1");
    }

    /**
     * Any non-empty value under this sid's key counts as clicked; markChargeClicked stores "1".
     */
    public static boolean isChargeClicked(Context context, long sid) {
        boolean result = false;
        try {
            String res = getAccountPref(context, "KEY_CHARGE_ACTIVITY_CLICKED__" + sid);
            if (!TextUtils.isEmpty(res)) {
                result = true;
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Failures such as having no account are dropped, so the click is simply not remembered.
     */
    public static void markChargeClicked(Context context, long sid) {
        try {
            putAccountPref(context, "KEY_CHARGE_ACTIVITY_CLICKED__" + sid, "1");
        } catch (Exception e) {
        }
    }

    /**
     * Returns the uin of the registered account service as text, or null when none is registered.
     */
    private static String getAccountId() {
        String id = null;
        // 当前账户的号码
        Account account = (Account) ServiceRegistry.getInstance().get("account_service");
        if (account != null) {
            id = String.valueOf(account.accountManager.uin);
        }
        return id;
    }

    /** * 同一个账户保存的键值对 */
    public static void putAccountPref(Context context, String key, String value) throws Exception {
        String accountId = getAccountId();
        // Throws instead of returning null so a missing account is told apart from a missing
        // value; the callers in this class catch and ignore it.
        if (TextUtils.isEmpty(accountId)) {
            throw new Exception();
        }

        putPrefValue(context, accountId, key, value);
    }

    /** * 获取同一个账户保存的键值对 */
    public static String getAccountPref(Context context, String key) throws Exception {
        String accountId = getAccountId();
        if (TextUtils.isEmpty(accountId)) {
            throw new Exception();
        }

        return getPrefValue(context, accountId, key);
    }

    /** * 删除同一个账户保存的键值对 */
    protected static void removeAccountPref(Context context, String key) {
        // Unlike get and put, removal without an account returns quietly instead of throwing.
        String accountId = getAccountId();
        if (TextUtils.isEmpty(accountId)) {
            return ;
        }

        if (context == null || accountId == null || key == null) {
            return ;
        }
        // Uses the same layout as getPrefValue and putPrefValue: uin 123 with key
        // KEY_ACTIVE_INFO_EX__1 gives 123__KEY_ACTIVE_INFO_EX__1.
        String keyWithAccount = String.format("%s__%s", accountId, key);
        if (context == null || keyWithAccount == null) {
            return ;
        }

        SharedPreferences prefs = getPrefs(context);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(keyWithAccount);
            // commit writes synchronously, so a read right after sees the removal.
            editor.commit();
        }
    }

    protected static String getPrefValue(Context context, String accountId, String key) throws Exception {
        if (context == null || accountId == null || key == null) {
            throw new Exception();
        }
        String keyWithAccount = String.format("%s__%s", accountId, key);
        if (context == null || keyWithAccount == null) {
            throw new Exception();
        }

        SharedPreferences prefs = getPrefs(context);
        if (prefs == null) {
            throw new Exception();
        }

        // Returns null when the key was never written or has been removed.
        return prefs.getString(keyWithAccount, null);
    }

    protected static void putPrefValue(Context context, String accountId, String key, String value) throws Exception {
        if (context == null || accountId == null || key == null) {
            throw new Exception();
        }
        String keyWithAccount = String.format("%s__%s", accountId, key);
        if (context == null || keyWithAccount == null) {
            throw new Exception();
        }

        SharedPreferences prefs = getPrefs(context);
        if (prefs == null) {
            throw new Exception();
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(keyWithAccount, value);
        editor.commit();
    }

    private static SharedPreferences getPrefs(Context context) {
        // All accounts share one private preferences file, and the uin prefix keeps their entries
        // apart.
        return context == null ? null : context.getSharedPreferences("SP_OPER_ACTIVITY_EX", Context.MODE_PRIVATE);
    }

    /**
     * Starts a payment, reports its outcome to callback and always returns true. The plugin app
     * pays through payWithCallback and ignores bBoothHyb, sOfferId and sTokenId, judging success
     * by the change in balance. Otherwise payWithOffer receives all of them and the Midas response
     * is forwarded as it is.
     */
    public static boolean startRecharge(Activity activity, int iPayType, boolean bBoothHyb, String sOfferId,
                                              String sTokenId, final ChargeCallback callback) {
        if(MainApplication.getInstance().isPluginApp){
            GiftService service = GiftService.getInstance();
            // Balance before paying is the baseline for the difference computed once the refreshed
            // balance arrives.
            final int iDiamondBalance = service.getBalance();
            MidasPayHelper.payWithCallback(activity, iPayType, new MidasPayHelper.PayCallback() {
                @Override
                public void onSuccess() {
                    // 重新查询余额，根据余额变化回调充值结果
                    final GiftService giftService = (GiftService) AppServiceRegistry.getInstance().get("gift_service");
                    // Without a gift service no query or observer is set up, so callback is never
                    // called for this payment.
                    if(giftService != null){
                        giftService.queryTBalance();
                        // Registered after queryTBalance is issued; the next TBalanceEvent,
                        // whatever raised it, completes this payment.
                        NotificationCenter.Holder.defaultCenter().register(TBalanceEvent.class, new NotificationObserver() {
                            @Override
                            public void onNotify(Object event) {
                                // Example: 50 before and 80 after give 30, reported as result code
                                // 0 with realSaveNum 30. No gain, including an unchanged balance,
                                // gives result code 100 and no realSaveNum.
                                int difValue = giftService.getBalance() - iDiamondBalance;
                                APMidasResponse resp = new APMidasResponse();
                                if(difValue > 0){
                                    resp.setResultCode(0);
                                    resp.setRealSaveNum(difValue);
                                }else{
                                    resp.setResultCode(100);
                                }
                                if (null != callback) {
                                    callback.onChargeResult(resp);
                                }

                                new DataReporter.ActionBuilder()
                                        .setAction("charge")
                                        .putString("result", String.valueOf(resp.resultCode))
                                        .putString("res1", String.valueOf(resp.resultMsg))
                                        .report();

                                // 收到一次通知后解除监听
                                NotificationCenter.Holder.defaultCenter().unregister(TBalanceEvent.class, this);
                            }
                        });
                    }
                }
            });
        }else{
            MidasPayHelper.payWithOffer(activity, iPayType, bBoothHyb, sOfferId, sTokenId, new IAPMidasPayCallBack() {
                // A login request from Midas is ignored, and callback gets no result in that case.
                @Override
                public void MidasPayNeedLogin() {
                }

                @Override
                public void MidasPayCallBack(APMidasResponse resp) {
                    Logger2.info("OperaActivityUtil", "resultCode:" + resp.resultCode);
                    Logger2.info("OperaActivityUtil", "resultMsg:" + resp.resultMsg);
                    Logger2.info("OperaActivityUtil", "realSaveNum:" + resp.realSaveNum);
                    Logger2.info("OperaActivityUtil", "payChannel:" + resp.payChannel);
                    Logger2.info("OperaActivityUtil", "payState:" + resp.payState);
                    Logger2.info("OperaActivityUtil", "provideState:" + resp.provideState);

                    // The callback runs before the report, with the same response object that is
                    // then logged and reported.
                    if (null != callback) {
                        callback.onChargeResult(resp);
                    }

                    // A charge event carrying the result code and message is reported for every
                    // response, success or not.
                    if (resp.resultCode != 0) {
                        new DataReporter.ActionBuilder()
                                .setAction("charge")
                                .putString("result", String.valueOf(resp.resultCode))
                                .putString("res1", String.valueOf(resp.resultMsg))
                                .report();
                    } else {
                        new DataReporter.ActionBuilder()
                                .setAction("charge")
                                .putString("result", String.valueOf(resp.resultCode))
                                .putString("res1", String.valueOf(resp.resultMsg))
                                .report();
                    }
                }
            });
        }
        return true;
    }

    /**
     * Marks a pickup of activeType as pending, records the activity as picked up in its cached
     * ActiveInfo, then requests the pickup with the account's skey. Any decoded reply clears the
     * pending flag before callback runs. On timeout or an undecodable reply the flag stays set and
     * callback is never called. callback must be non-null, since it is called without a check.
     */
    public static void pickupAndSave(final Context context, final int activeType, long roomId, final ActivePickupLogic.PickupCallback callback) {
        //处理点赞显示
        if (context != null) {
            try {
                // The value repeats the type, so type 1 stores CanButNoPicup__1 under
                // KEY_CAN_BUT_NO_PICUP_EX__1, which is what isPickupAllowed compares against.
                putAccountPref(context, "KEY_CAN_BUT_NO_PICUP_EX__" + activeType, "CanButNoPicup__" + activeType);
            } catch (Exception e) {
            }
        }

        //处理点赞按钮
        ActiveInfo getActiveInfo = OperaActivityUtil.loadActiveInfo(context, activeType, false);
        // The entry is loaded without the expiry check, so an expired entry is rewritten rather
        // than deleted. Status 1 is saved back under the ActiveType read from the cached JSON,
        // with every other field unchanged.
        if (getActiveInfo != null) {
            getActiveInfo.activeStatus = 1;
            // Checked first because putAccountPref would throw without an account; the write is
            // skipped instead.
            if (!TextUtils.isEmpty(getAccountId())) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.putOpt("ActiveType", getActiveInfo.activeType);
                    jsonObject.putOpt("ActiveStatus", getActiveInfo.activeStatus);
                    jsonObject.putOpt("HomeActivityUrl", getActiveInfo.homeActivityUrl);
                    jsonObject.putOpt("HomeWebviewBgColor", getActiveInfo.homeWebviewBgColor);
                    jsonObject.putOpt("ActivityIconUrl", getActiveInfo.activityIconUrl);
                    jsonObject.putOpt("RoomActivityUrl", getActiveInfo.roomActivityUrl);
                    jsonObject.putOpt("hasLoading", getActiveInfo.hasLoading);
                    jsonObject.putOpt("RoomWebviewBgColor", getActiveInfo.roomWebviewBgColor);
                    jsonObject.putOpt("CacheTime", getActiveInfo.cacheTime);
                    jsonObject.putOpt("TipsImgUrl", getActiveInfo.tipsImgUrl);
                    jsonObject.putOpt("TipsWaitTime", getActiveInfo.tipsWaitTime);

                    String res = jsonObject.toString();
                    putAccountPref(context, "KEY_ACTIVE_INFO_EX__" + getActiveInfo.activeType, res);
                } catch (JSONException e) {} catch (Exception e) {}
            }
        }

        /* 调用点赞接口 */
        final Context appContext = context.getApplicationContext();
        // Kept apart from the callback's own activeType parameter, which shadows it and carries
        // the type the server returned.
        final int requestedType = activeType;
        ServiceRegistry.getInstance().get("account_service");
        byte[] skey = AccountManager.getInstance().getSkey();
        // A missing skey becomes an empty string, and the bytes are decoded with the platform
        // default charset.
        String skeyStr = skey == null ? "" : new String(skey);
        String pf = AppConfig.getInstance().isQqApp ? MidasPayHelper.qqPf : MidasPayHelper.huyuPf;
        new ActivePickupLogic().pickupActivePkg(activeType, "skey", skeyStr, pf, roomId, new ActivePickupLogic.PickupCallback() {
            @Override
            public void onPickupResult(int result, int activeType, int status) {
                // appContext is the application context, so the reply can still clear the flag
                // after the calling Activity is gone.
                if (appContext != null) {
                    // Clears the flag for the activeType that was requested, whatever type the
                    // server returned.
                    markPickupAllowed(appContext, requestedType);
                }

                // Forwards the server's values unchanged, after the flag has been cleared.
                callback.onPickupResult(result, activeType, status);
            }
        });
    }

    /**
     * Receives the Midas response for one payment; on the plugin path this response is built from
     * the balance difference.
     */
    public interface ChargeCallback {
        void onChargeResult(APMidasResponse resp);
    }
}
