/*
 * Shows a campaign web page in a full-width dialog anchored to the bottom of the screen.
 * newInstance packs the URL, height, colour, loading flag, room ids, source tag and window
 * animation into the arguments Bundle, and onCreate reads them back into fields. onCreateView
 * builds the web view, syncs login cookies and loads the URL with the uin and room ids appended to
 * its query. The page calls back through the JS bridge listener to start a recharge, close the
 * dialog or refresh the gift store and balance, and results are pushed back into the page by
 * loading javascript: URLs. onDestroyView destroys the web view, and onDismiss posts a
 * DialogDismissEvent carrying the source tag.
 */
package com.tencent.hy.module.liveroom.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;

import com.tencent.huayang.R;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.report.DataReporter;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.SafeDialog;
import com.tencent.hy.common.widget.BallLoadingView;
import com.tencent.hy.common.widget.offlineweb.IJsBridgeListener;
import com.tencent.hy.common.widget.offlineweb.OfflineWebView;
import com.tencent.hy.common.widget.offlineweb.PushWebView;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.module.activity.ActivePickupLogic;
import com.tencent.hy.module.activity.OperaActivityUtil;
import com.tencent.hy.module.mainpage.logic.IWebLoadingStatus;
import com.tencent.hy.module.room.gift.GiftService;
import com.tencent.midas.api.APMidasResponse;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

/**
 * 运营活动弹层，分别加载一个URL
 */
public final class OperActivityDialogFragment extends DialogFragment {
    /**
     * Keys of the arguments Bundle; newInstance writes and onCreate reads each one, so both must
     * use the same key.
     */
    private static String KEY_URL = "EXTRA_OPER_ACTIVITY_Url";
    private static String KEY_HEIGHT = "EXTRA_HEIGHT";
    private static String KEY_BG_COLOR = "EXTRA_BGCOLOR";
    private static String TAG = "OperActivityDialogFragment";
    private static String KEY_ANCHOR_UIN = "EXTRA_ANCHORUIN";
    private static String KEY_MAIN_ROOM_ID = "EXTRA_MAINROOMID";
    private static String KEY_SUB_ROOM_ID = "EXTRA_SUBROOMID";
    private static String KEY_HAS_LOADING = "EXTRA_HAS_LOADING";
    private static String KEY_ANIMATION_RES_ID = "EXTRA_ANIMATION_RES_ID";
    private static String KEY_FROM = "EXTRA_FROM";

    private String url = null;
    /**
     * -1 equals LayoutParams.MATCH_PARENT, so a window built with the default height fills the
     * screen vertically.
     */
    private int height = -1;
    private OfflineWebView webView = null;
    /**
     * Appended to the page URL as anchorUin; setRoomCleared resets it to 0.
     */
    public long anchorUin = 0;
    private long mainRoomId = 0;
    private long subRoomId = 0;
    /**
     * Stays white unless the colour argument parses in onCreate.
     */
    private int bgColor = Color.WHITE;
    private boolean hasLoading = true;
    private BallLoadingView loadingView; // 加载动画
    /**
     * Set by the caller after creation and not stored in the arguments. -1 means no resource pack;
     * at 0 or above, pay clicks are reported and a successful payment picks up this pack.
     */
    public int resourceId = -1;  // 资源id
    /**
     * Passed unchanged to setWindowAnimations in onCreateDialog.
     */
    private int animationResId = 0;
    private String from = null;

    public static OperActivityDialogFragment newInstance(String url,
                                                         int height,
                                                         String bgColor,
                                                         boolean hasLoading,
                                                         long anchorUin,
                                                         long mainRoomId,
                                                         long subRoomId,
                                                         String from,
                                                         int animationResId) {
        OperActivityDialogFragment f = new OperActivityDialogFragment();

        Bundle args = new Bundle();

        args.putInt(KEY_HEIGHT, height);

        // With no URL stored, onCreate reads null and loadUrlWithParams loads nothing.
        if (url != null) {
            args.putString(KEY_URL, url);
        }

        args.putLong(KEY_ANCHOR_UIN, anchorUin);
        args.putLong(KEY_MAIN_ROOM_ID, mainRoomId);
        args.putLong(KEY_SUB_ROOM_ID, subRoomId);

        // Kept as the raw string; it is parsed into a colour int only in onCreate.
        if (bgColor != null) {
            args.putString(KEY_BG_COLOR, bgColor);
        }

        // Omitted when empty; onCreate then defaults it to "", so the dismiss event never carries
        // null.
        if (!TextUtils.isEmpty(from)) {
            args.putString(KEY_FROM, from);
        }

        args.putBoolean(KEY_HAS_LOADING, hasLoading);
        args.putInt(KEY_ANIMATION_RES_ID, animationResId);

        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

            url = getArguments().getString(KEY_URL);
            // Keeps -1 (full height) when the key is absent.
            height = getArguments().getInt(KEY_HEIGHT, height);
            anchorUin = getArguments().getLong(KEY_ANCHOR_UIN);
            mainRoomId = getArguments().getLong(KEY_MAIN_ROOM_ID);
            subRoomId = getArguments().getLong(KEY_SUB_ROOM_ID);
            animationResId = getArguments().getInt(KEY_ANIMATION_RES_ID);
            from = getArguments().getString(KEY_FROM, "");

            String bgColorStr = getArguments().getString(KEY_BG_COLOR);
            // Color.parseColor accepts forms like "#FF0000" or "#80FF0000". An unparseable string
            // throws IllegalArgumentException, which is swallowed so the colour stays white.
            if (!TextUtils.isEmpty(bgColorStr)) {
                try {
                    bgColor = Color.parseColor(bgColorStr);
                } catch (IllegalArgumentException e) {

                }
            }

            hasLoading = getArguments().getBoolean(KEY_HAS_LOADING);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Built with the application context, so the view does not hold a reference to the
        // Activity.
        webView = new PushWebView(getActivity().getApplicationContext(), null);
        webView.setBackgroundColor(bgColor);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);
        webView.setVerticalScrollbarOverlay(false);

        // Wide viewport with overview mode lets the page size itself to the dialog's width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        // 设置jsbridge的定制回调，当js调用native方法时触发
        webView.setJsBridgeListener(jsBridgeListener);

        // 同步cookie
        Object service = ServiceRegistry.getInstance().get("account_service");
        // Cookies are set only when the account service is registered. They carry the account uin
        // and the session key as a string, or "" when there is no key.
        if (service != null) {
            Account accountService = (Account) service;
            byte[] sessionKey = Account.getSessionKey();
            String session = sessionKey != null ? new String(sessionKey) : "";
            webView.setCredentials(accountService.accountManager.uin, session);
            webView.syncCookies();
        }

        // The web view is wrapped in a RelativeLayout with a centred spinner, which is hidden once
        // the page reports it has finished loading.
        if (hasLoading) {
            loadingView = new BallLoadingView(getContext(), null);
            loadingView.setVisibility(View.VISIBLE);
            RelativeLayout rootView = new RelativeLayout(getContext());
            rootView.addView(webView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            rootView.addView(loadingView, loadingParams);
            webView.setLoadingStatusListener(new IWebLoadingStatus() {
                @Override
                public void onPageLoadingStart(String url) {

                }

                @Override
                public void onPageLoadingFinish() {
                    loadingView.setVisibility(View.GONE);
                }
            });
            // The load starts after the loading listener is attached, so the finish callback can
            // hide the spinner.
            loadUrlWithParams();

            return rootView;
        } else {
            loadUrlWithParams();
            return webView;
        }
    }

    /**
     * Dispatches page calls on cmd and subCommand; unknown combinations are ignored.
     */
    private IJsBridgeListener jsBridgeListener = new IJsBridgeListener() {

        @Override
        public void onJsBridgeCall(String cmd, String subCommand,
                                   Map<String, String> params) {

            // Calls with an empty cmd or a null subCommand are dropped before logging.
            if (TextUtils.isEmpty(cmd)) {
                return;
            }

            if (subCommand == null) {
                return;
            }

            Logger2.info(
                    TAG,
                    String.format("jscallback cmd=%s subcmd=%s params=%s",
                            new Object[]{cmd, subCommand, params}));

            if (cmd.equals("huayang")) {
                // pay needs a numeric saveValue parameter, e.g. "60" gives 60. A missing or
                // non-numeric value returns silently, and the page then gets no payCallback.
                if (subCommand.equals("pay")) {
                    if (params.size() == 0)
                        return;

                    String saveStr = params.get("saveValue");
                    if (TextUtils.isEmpty(saveStr))
                        return;
                    int saveValue = 0;
                    try {
                        saveValue = Integer.valueOf(saveStr);
                    } catch (NumberFormatException e) {
                        return;
                    }

                    // Parsing runs even when isCanChange is absent: Integer.valueOf(null) throws
                    // NumberFormatException, which yields false. Only a value equal to 1 yields
                    // true.
                    boolean isCanChange = false;
                    String isCanChnageStr = params.get("isCanChange");
                    if (!TextUtils.isEmpty(saveStr)) {
                        try {
                            isCanChange = Integer.valueOf(isCanChnageStr) == 1;
                        } catch (NumberFormatException e) {
                            isCanChange = false;
                        }
                    }

                    // A fragment already detached from its activity cannot start the recharge, so
                    // the call ends here.
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }

                    // The click is reported only when a resource pack is attached.
                    if (resourceId >= 0) {
                        new DataReporter.ActionBuilder().setAction("click_accept")
                                .putString("res1", String.valueOf(resourceId))
                                .putString("channel", "room").report();
                    }

                    String offerId = params.get("offerId");
                    String pf = params.get("pf");
                    // offerId and pf are forwarded as given, possibly null; the callback receives
                    // the payment result.
                    OperaActivityUtil.startRecharge(activity, saveValue,
                            isCanChange, offerId, pf,
                            new OperaActivityUtil.ChargeCallback() {

                                @Override
                                public void onChargeResult(
                                        APMidasResponse response) {
                                    Logger2.info(
                                            TAG,
                                            String.format(
                                                    "onPayCallback result=%d",
                                                    response.resultCode));
                                    // Forces a redraw and relayout of the dialog content once the
                                    // payment flow returns.
                                    if (getView() != null) {
                                        getView().invalidate();
                                        getView().requestLayout();
                                    }

                                    if (resourceId >= 0) {
                                        // resultCode 0 is success; only then is the resource pack
                                        // picked up, and its result is sent to the page separately
                                        // through pickupCallback.
                                        if (response.resultCode == 0) {
                                            // 支付成功, 领取运营资源包
                                            ActivePickupLogic.PickupCallback pickCallback = new ActivePickupLogic.PickupCallback() {

                                                @Override
                                                public void onPickupResult(
                                                        int result, int resId,
                                                        int num) {
                                                    new DataReporter.ActionBuilder()
                                                            .setAction(
                                                                    "accept_success")
                                                            .putString(
                                                                    "res1",
                                                                    String.valueOf(resId))
                                                            .putString(
                                                                    "res2",
                                                                    String.valueOf(num))
                                                            .putString(
                                                                    "channel",
                                                                    "room")
                                                            .report();
                                                    // Example: result 0, resId 12, num 3 gives
                                                    // "javascript:window.pickupCallback(0, 12, 3);".
                                                    String jscallback = String
                                                            .format("javascript:window.pickupCallback(%d, %d, %d);",
                                                                    result,
                                                                    resId, num);
                                                    Logger2.info(TAG, jscallback);
                                                    // webView is null after onDestroyView, so callbacks
                                                    // that arrive after the view is torn down are
                                                    // dropped.
                                                    if (webView != null) {
                                                        webView.loadUrl(jscallback);
                                                    }
                                                }

                                            };

                                            OperaActivityUtil.pickupAndSave(
                                                    getActivity(), resourceId,
                                                    subRoomId, pickCallback);
                                        }
                                    }
                                    // Sent for every payment result, success or not, whether or
                                    // not a resource pack is attached.
                                    String jscallback = String.format(
                                            "javascript:window.payCallback(%d, %d);",
                                            response.resultCode,
                                            response.realSaveNum);
                                    if (webView != null) {
                                        webView.loadUrl(jscallback);
                                    }
                                }

                            });
                }
            } else if (cmd.equals("window")) {
                if (subCommand.equals("close")) {
                    // Lets the page close its own dialog.
                    dismiss();
                }
            } else if (cmd.equals("gift")) {
                if (subCommand.equals("refreshStore")) {
                    // Asks GiftService to query the gift store again.
                    GiftService.getInstance().queryGiftStore();
                }
            } else if (cmd.equals("balance")) {
                if (subCommand.equals("refresh")) {
                    // Asks GiftService to query the balance again.
                    GiftService.getInstance().queryTBalance();
                }
            }

        }
    };

    /**
     * Needs webView to exist, so it runs only from onCreateView onwards. Example: "page?x=1#top"
     * becomes "page?x=1&uin=..&anchorUin=..&mainRoomId=..&subRoomId=..#top", and "page#top"
     * becomes "page?uin=..#top".
     */
    public void loadUrlWithParams() {
        if (!TextUtils.isEmpty(url)) {
            long uin = AccountManager.getInstance().getUin();

            String paramStr = String.format(
                    "uin=%d&anchorUin=%d&mainRoomId=%d&subRoomId=%d", uin,
                    anchorUin, mainRoomId, subRoomId);

            // 将uin和房间参数拼到url的query中, fragment保留在末尾
            String parseUrl = url;
            // Only the URI constructor can throw here; on failure parseUrl is still the original
            // URL, which is loaded without the parameters.
            try {

                URI uri = new URI(url);

                String fragment = uri.getFragment();
                boolean hasFragment = false;

                // The fragment is cut off at the last '#' so the parameters go into the query, and
                // it is put back at the end afterwards.
                if (fragment != null) {
                    int hashIndex = url.lastIndexOf("#");
                    if (hashIndex >= 0) {
                        hasFragment = true;
                        parseUrl = url.substring(0, hashIndex);
                    }
                }

                String query = uri.getRawQuery();
                // With no query the parameters start a new one. A URL that already ends in "?"
                // gets no second "?".
                if (TextUtils.isEmpty(query)) {
                    if (!parseUrl.endsWith("?")) {
                        paramStr = "?" + paramStr;
                    }
                    if (hasFragment) {
                        parseUrl = parseUrl + paramStr + "#" + fragment;
                    } else {
                        parseUrl = parseUrl + paramStr;
                    }
                } else {
                    // A query ending in "&" already has a separator, so no extra "&" is added.
                    if (query.endsWith("&")) {
                        parseUrl = parseUrl + paramStr;
                    } else {
                        parseUrl = parseUrl + "&"
                                + paramStr;
                    }
                    if (hasFragment) {
                        parseUrl = parseUrl + "#" + fragment;
                    }
                }
            } catch (URISyntaxException e) {

            } catch (Exception e) {

            }
            webView.loadUrl(parseUrl);

        }
    }

    /**
     * The room the page was opened for is no longer bound: the page closes rather than show
     * another room's activity.
     */
    public void setRoomCleared(boolean cleared) {
        // false does nothing. With true, isAdded keeps dismiss from running on a fragment that is
        // not attached, and allowing state loss lets it run after the activity has saved its
        // state.
        if (cleared) {
            anchorUin = 0;
            if (isAdded()) {
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The window is set to the bottom of the screen at full width, with the height from the
        // arguments.
        final Dialog d = new SafeDialog(getActivity(),
                R.style.Actionsheet_Theme);
        // Resizes the window when the soft keyboard opens, so input fields on the page stay
        // visible.
        d.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);

        d.setContentView(R.layout.dialog_pay_gift);

        // A touch outside the window dismisses it, which also posts the dismiss event.
        d.setCanceledOnTouchOutside(true);

        Window w = d.getWindow();
        LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = LayoutParams.MATCH_PARENT;
        // In pixels; -1 is MATCH_PARENT.
        lp.height = height;
        w.setAttributes(lp);

        w.setWindowAnimations(animationResId);

        return d;
    }

    @Override
    public void onDestroyView() {
        // The web view is removed from its parent, destroyed and set to null, so late bridge and
        // payment callbacks skip it. The next onCreateView builds a new one.
        super.onDestroyView();
        ((ViewGroup)webView.getParent()).removeView(webView);
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    /**
     * 已添加时不重复显示
     */
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Showing an already added fragment is a no-op; 0 is returned instead of a back stack id.
        if (isAdded()) {
            return 0;
        }
        return super.show(transaction, tag);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Same guard as the transaction overload.
        if (isAdded()) {
            return;
        }
        super.show(manager, tag);
    }

    /**
     * Dialog消失后会触发本回调
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Posted after every dismissal with the source tag, which is "" when none was given, so
        // listeners can tell which caller's dialog closed.
        NotificationCenter.getInstance().post(new DialogDismissEvent(from));
    }

    /**
     * Payload of the dismiss notification; from is the tag passed to newInstance.
     */
    public static class DialogDismissEvent {
        public final String from;

        public DialogDismissEvent(String from) {
            this.from = from;
        }
    }

}
