/*
 * Shows an operations web page inside this FrameLayout using a PreloadWebView that it creates and
 * owns, and removes itself from the activity's decor view when dismissed. Page JavaScript reaches
 * native code through two registered callbacks: window.close dismisses the view, and huayang.pay
 * starts a recharge and later answers the page through window.payCallback, plus
 * window.pickupCallback after a successful charge when an activity type is set. The activity is
 * held only weakly and is needed both for removal and as the recharge host. destroy should be the
 * last call, because it releases the web view and drops the activity reference; once preloading
 * finishes, the page fades in.
 */
package com.tencent.hy.module.mainpage.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.tencent.hy.common.report.DataReporter;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.widget.PreloadWebView;
import com.tencent.hy.module.activity.ActivePickupLogic;
import com.tencent.hy.module.activity.OperaActivityUtil;
import com.tencent.midas.api.APMidasResponse;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 首页的运营活动的网页展示 <br/>
 */
public final class HomeOperaView extends FrameLayout implements PreloadWebView.PreloadListener {

    /**
     * 是否正在显示
     */
    public boolean showing = false;

    /**
     * Created once in initView and sized to fill this layout; every JS callback and every result
     * sent back to the page goes through it.
     */
    private PreloadWebView webView;

    /**
     * Set only when the inflating context is an Activity; if it is null, getContainer returns null
     * and the pay callback starts nothing. destroy clears it.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Activity type used for reporting and gift pickup; -1 (the default) means none, so the
     * click_accept report and the pickup after payment are both skipped.
     */
    private int activeType = -1;

    public HomeOperaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public HomeOperaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Only an Activity context gives this view a container to remove itself from and a host
        // for recharge.
        if (context instanceof Activity) {
            activityRef = new WeakReference<Activity>((Activity) context);
        }

        // The web view gets the application context, so the activity is reached only through
        // activityRef.
        webView = new PreloadWebView(context.getApplicationContext());
        addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // A page call to window.close removes this view from its container.
        webView.registerJsCallback("window", "close", new PreloadWebView.JsCallback() {

            @Override
            public void onJsCall(Map<String, String> params) {
                dismiss();
            }
        });

        // payListener is a field initializer, so it is already assigned when the constructor body
        // calls initView.
        webView.registerJsCallback("huayang", "pay", payListener);

        // onPreloadFinished below fades the web view in when the preload completes.
        webView.setPreloadListener(this);
    }

    /**
     * 设置背景颜色
     */
    public void setBgcolor(String bgcolor) {
        // An empty string is ignored. A value that Color.parseColor rejects throws
        // IllegalArgumentException, which is swallowed, so the previous background stays; for
        // example, "#FF0000" becomes opaque red 0xFFFF0000.
        if (!TextUtils.isEmpty(bgcolor)) {
            try {
                int value = Color.parseColor(bgcolor);
                if (webView != null) {
                    webView.setBgcolor(value);
                }
            } catch (IllegalArgumentException e) {
                // do nothing
            }
        }
    }

    public void setActiveType(int type) {
        activeType = type;
    }

    public int getActiveType() {
        return activeType;
    }

    /**
     * 获取显示这个View的容器 <br/>
     */
    private ViewGroup getContainer() {
        // Walks from the weak activity to its window to the decor view; any missing link returns
        // null, and dismiss then reports false.
        if (activityRef == null) {
            return null;
        }
        Activity activity = activityRef.get();
        if (activity == null) {
            return null;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return null;
        }

        View decorView = window.getDecorView();
        if (decorView == null) {
            return null;
        }
        if (decorView instanceof ViewGroup) {
            return (ViewGroup) decorView;
        }
        return null;
    }

    /**
     * Dismiss这个View <br/>
     * 
     * @return 是否成功
     */
    public boolean dismiss() {
        boolean result = false;
        // The flag is cleared even when no container is found, so showing is false after every
        // dismiss.
        showing = false;
        ViewGroup container = getContainer();
        if (container != null) {
            // The index is read before removal, so the result is true only if this view was
            // actually a child; a second dismiss sees -1 and returns false.
            int position = container.indexOfChild(HomeOperaView.this);
            container.removeView(HomeOperaView.this);
            result = position >= 0;
        }
        return result;
    }

    /**
     * 销毁这个View，跟activity分离 <br/>
     */
    public void destroy() {
        // dismiss still needs activityRef to find the container, so it has to run before the
        // reference is cleared below.
        dismiss();
        webView.release();
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
    }

    /**
     * 支付结果回调，将结果转发给html <br/>
     */
    private PreloadWebView.JsCallback payListener = new PreloadWebView.JsCallback() {

        @Override
        public void onJsCall(Map<String, String> params) {
            Logger2.info("HomeOperaView", String.format("params=%s", params));
            // The parameters come from the page. If saveValue is missing or is not an integer, the
            // call is dropped and the page gets no payCallback.
            if (params == null || params.size() == 0) {
                return;
            }

            String price = params.get("saveValue");
            if (TextUtils.isEmpty(price)) {
                return;
            }

            int saveValue = 0;
            try {
                saveValue = Integer.valueOf(price);
            } catch (NumberFormatException e) {
                return;
            }

            boolean isCanChange = false;
            // isCanChange is true only when the value parses to exactly 1; a missing value makes
            // Integer.valueOf throw NumberFormatException, which gives false.
            String changeValue = params.get("isCanChange");
            if (!TextUtils.isEmpty(price)) {
                try {
                    isCanChange = Integer.valueOf(changeValue) == 1;
                } catch (NumberFormatException e) {
                    isCanChange = false;
                }
            }

            // With no live activity, nothing is started and nothing is sent back to the page.
            if (activityRef != null) {
                Activity activity = activityRef.get();
                if (activity == null) {
                    return;
                }

                if (activeType >= 0) {
                    new DataReporter.ActionBuilder().setAction("click_accept").putString("res1", String.valueOf(activeType))
                            .putString("channel", "homepage").report();
                }

                // offerId and pf are passed through as the page sent them and are null when the
                // page left them out.
                OperaActivityUtil.startRecharge(activity, saveValue, isCanChange, params.get("offerId"), params.get("pf"),
                        new OperaActivityUtil.ChargeCallback() {

                            @Override
                            public void onChargeResult(APMidasResponse response) {
                                if (activeType >= 0) {
                                    // Pickup follows only a resultCode of 0 with an activity type
                                    // set, and its outcome reaches the page through
                                    // window.pickupCallback, separately from payCallback.
                                    if (response.resultCode == 0) {
                                        OperaActivityUtil.pickupAndSave(HomeOperaView.this.getContext(), activeType, 0L, new ActivePickupLogic.PickupCallback() {

                                            @Override
                                            public void onPickupResult(int code, int taskId, int giftNum) {
                                                new DataReporter.ActionBuilder().setAction("accept_success")
                                                        .putString("res1", String.valueOf(taskId)).putString("res2", String.valueOf(giftNum))
                                                        .putString("channel", "homepage").report();
                                                // 回调html接口，告知用户领取礼物情况
                                                String js = String.format("javascript:window.pickupCallback(%d, %d, %d);", code, taskId,
                                                        giftNum);
                                                // For example, code 0, task 12 and 3 gifts run
                                                // javascript:window.pickupCallback(0, 12, 3); in the
                                                // page.
                                                if (webView != null) {
                                                    webView.evaluateJs(js);
                                                }
                                            }
                                        });
                                    }
                                }
                                // 回调html接口，返回支付结果
                                String js = String.format("javascript:window.payCallback(%d, %d);", response.resultCode,
                                        response.realSaveNum);
                                // payCallback is sent for every charge result, whether it
                                // succeeded or not; for example, resultCode 0 with realSaveNum 60
                                // runs window.payCallback(0, 60).
                                if (webView != null) {
                                    webView.evaluateJs(js);
                                }

                            }
                        });

            }
        }
    };

    @Override
    public void onPreloadFinished() {
        // 加个动画
        AlphaAnimation anim = new AlphaAnimation(0.1f, 1);
        // The fade goes from 10% to full opacity over 800 ms.
        anim.setDuration(800);
        webView.startAnimation(anim);
    }

}
