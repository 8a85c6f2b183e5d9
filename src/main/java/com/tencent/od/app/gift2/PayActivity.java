package com.tencent.od.app.gift2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;

import com.tencent.hyodcommon.AppConfig;
import com.tencent.od.app.LoginStatusHelper;
import com.tencent.od.app.OnHyLoginListener;
import com.tencent.od.app.customview.webview.CustomWebViewClient;
import com.tencent.od.app.firstchargegift.FirstChargeGiftActivity;
import com.tencent.od.app.firstchargegift.FirstChargeGiftManager;
import com.tencent.od.base.c.EnvironmentConfig;
import com.tencent.od.common.ODServices;
import com.tencent.hy.common.widget.offlineweb.OfflineWebView;
import com.tencent.od.common.commonview.TitleBarActivity;
import com.tencent.od.common.log.ODLog;
import com.tencent.resources.ResourceIds;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PayActivity extends TitleBarActivity {
    private final String tag = "PayActivity";

    OfflineWebView webView;
    /**
     * Amount taken from the "count" extra; when above 0 it replaces the "al" query value of every
     * http navigation that carries one, and the default 0 turns that rewrite off.
     */
    int count;
    /**
     * Chosen in onCreate and loaded only after login succeeds; stays null when the activity has no
     * intent.
     */
    String url;
    private LoginStatusHelper payFlowController;
    /**
     * Event name made of the fully qualified class name plus "_exit", posted from finish.
     */
    public static final String exitAction = PayActivity.class.getName() + "_exit";

    public static void start(Context context) {
        Intent i = new Intent(context, PayActivity.class);
        // A non-Activity context such as the application has no task to start into, so the new
        // activity needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    public static void startWithFirstChargeGift(Context context) {
        Intent i = new Intent(context, PayActivity.class);
        // onCreate checks this flag first and, when it is set, loads the gift purchase page
        // instead of the normal pay page.
        i.putExtra("buyFirstChargeGift", true);
        if (!(context instanceof Activity)) {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            count = getIntent().getIntExtra("count", 0);
            if (intent.getBooleanExtra("buyFirstChargeGift", false)) {//购买首次充值礼包
                // The amount is fixed at al=30 with isCanChange=false; onPageFinished matches this
                // exact prefix before injecting its script, so the two strings must be changed
                // together.
                url = "https://pay.example/h5/index.shtml?m=buy&c=game&appid=YOUR_APP_ID&pf=qq_m_love-2001-html5-2011-android&al=30&isCanChange=false&show_header=false";//不调整花豆面额
                if (EnvironmentConfig.isSandbox()) {
                    url += "&sandbox=1";
                }
            } else {
                FirstChargeGiftManager manager = FirstChargeGiftManager.getInstance();
                // The gift promotion page is used only when the manager is ready and the user
                // still has the right to buy; otherwise the plain pay pages below are chosen.
                boolean showFirstChargePay = manager.isReady() && manager.haveRight;
                if (showFirstChargePay) {
                    url = "https://mall.example/jiaoyou_mobile/atv_pay.html?_bid=2298&show_header=true";
                    if (EnvironmentConfig.isSandbox()) {
                        try {
                            // The sandbox return page is passed as an encoded query value; UTF-8
                            // is a charset every Java platform must support, so the catch is not
                            // reached in practice.
                            url += "&url=" + URLEncoder.encode("https://video.example/mobile/client/love/mpay.html?sandbox=true", "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (EnvironmentConfig.isSandbox()) {
                        // The AppConfig flag picks the mall "mixed" page over the video mpay page;
                        // both variants add sandbox=true in sandbox mode.
                        if (AppConfig.getInstance().enabled) {
                            url = "https://mall.example/mixed/m/pay.html?_bid=2725&from=oldjiaoyou&sandbox=true";
                        } else {
                            url = "https://video.example/mobile/client/love/mpay.html?sandbox=true";

                        }
                    } else {
                        if (AppConfig.getInstance().enabled) {
                            url = "https://mall.example/mixed/m/pay.html?_bid=2725&from=oldjiaoyou";
                        } else {
                            url = "https://video.example/mobile/client/love/mpay.html";
                        }
                    }
                }
            }
        }

        setContentView(ResourceIds.Layout.od_activity_pay);
        setTitleBarBackground(getResources().getColor(ResourceIds.Color.od_titlebar_bg));
        setTitleTop(getString(ResourceIds.Str.od_pay_activity_title));
        setTitleTextSize(TypedValue.COMPLEX_UNIT_SP, 19.0f);
        setTitleLayoutVisibility(View.VISIBLE);
        showTitleTop();
        setTitleBottomVisibility(View.GONE);

        webView = (OfflineWebView) findViewById(ResourceIds.Id.payWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        // removeJavascriptInterface exists only from API 11; the call drops the
        // searchBoxJavaBridge_ object that some platform WebView versions register on their own.
        if (Build.VERSION.SDK_INT >= 11) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        CustomWebViewClient webViewClient = new CustomWebViewClient(){
            @Override
            public final void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public final void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // For the gift page the script hides the "other" amount option when the URL has
                // isCanChange=false, and when it has show_header=true it polls every 20 ms for
                // #wrapper0 and inserts a hint banner whose link is the payHintClick bridge URL
                // handled below.
                if (s.startsWith("https://pay.example/h5/index.shtml?m=buy&c=game&appid=YOUR_APP_ID&pf=qq_m_love-2001-html5-2011-android&al=30&isCanChange=false&show_header=false")) {
                    // 修改首次充值礼包页面样式
                    String js = "javascript:!function(){if(-1!==location.href.indexOf(\"isCanChange=false\")){var e=document.createElement(\"STYLE\");e.innerHTML='#open_month_list0 li[_option=\"other\"] {display: none!important;}',document.getElementsByTagName(\"head\")[0].appendChild(e)}if(-1!==location.href.indexOf(\"show_header=true\"))var n=setInterval(function(){var e=document.querySelector(\"#wrapper0\");if(e){clearInterval(n);var t=document.createElement(\"div\");t.innerHTML='<div style=\"padding: 10px;line-height: 20px;color: #000;font-size: 14px;background: #fef2dc;box-shadow: 0 1px 1px #e3e3e3;\">首次充值,可以花费30花豆购买优惠大礼包<a href=\"jsbridge://firstChargeGift/payHintClick\" style=\"color:#d2853f;margin-left: 10px\">去购买</a></div>',e.parentNode.insertBefore(t,e)}},20)}();";
                    webView.loadUrl(js);
                }
            }

            @Override
            public final boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // The base client gets the first chance; if it handles the URL, none of the checks
                // below run.
                if (super.shouldOverrideUrlLoading(webView, s)) {
                    return true;
                }

                String alString = Uri.parse(s).getQueryParameter("al");
                // Rewrites "al" to count. For example, count 50 turns ...?al=30&x=1 into
                // ...?al=50&x=1. Keys follow getQueryParameterNames order, values are encoded
                // again and the fragment is kept.
                if (count > 0 && s.startsWith("http") && !TextUtils.isEmpty(alString)) {
                    Uri uri = Uri.parse(s);
                    int end = s.indexOf("?");
                    String base = s.substring(0, end + 1);
                    StringBuilder sb = new StringBuilder(base);
                    Set<String> keys = uri.getQueryParameterNames();
                    for (String key : keys) {
                        if ("al".equals(key)) {
                            sb.append("al=").append(count).append("&");
                        } else {
                            sb.append(Uri.encode(key)).append("=").append(Uri.encode(uri.getQueryParameter(key))).append("&");
                        }
                    }
                    String newUrl = sb.toString();
                    // Cutting at sb.length() - 1 drops the trailing '&' left by the loop, then the
                    // encoded fragment is put back after '#'.
                    newUrl = newUrl.substring(0, sb.length() - 1) + (uri.getEncodedFragment() != null ? "#" + uri.getEncodedFragment() : "");
                    PayActivity.this.webView.loadUrl(newUrl);
                    // Returning true cancels the original navigation, so only the rewritten URL is
                    // loaded.
                    return true;
                }

                // External app links are handed to the system; any failure such as no app to
                // handle them is swallowed, and true is still returned so the WebView does not try
                // to load a scheme it cannot open.
                if (s.startsWith("mqqapi")) {
                    try {
                        Uri uri = Uri.parse(s);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception ignored) {
                    }
                    return true;
                }
                // Uses contains rather than startsWith, so this also matches when the scheme
                // appears anywhere in the URL, such as inside a query value.
                if (s.contains("weixin://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(s));
                        startActivity(intent);
                    } catch (Exception ignored) {
                    }
                    return true;
                }

                // Target of the banner link injected on the gift page: opens the gift screen and
                // closes this one, which also posts exitAction.
                if (s.startsWith("jsbridge://firstChargeGift/payHintClick")) {
                    FirstChargeGiftActivity.launch(PayActivity.this);
                    finish();
                    return true;
                }

                // jsbridge://huayangPay/close
                if (s.startsWith("jsbridge://huayangPay/close")) {
                    finish();
                    return true;
                }

                if (s.startsWith("jsbridge://")) {
                    if (PayActivity.this.webView.getCommonJsBridgeListener() != null) {
                        Uri uri = Uri.parse(s);
                        if (uri != null) {
                            Map<String, String> params = new HashMap<>();
                            Set<String> keys = uri.getQueryParameterNames();
                            for(String key:keys){
                                params.put(key,uri.getQueryParameter(key));
                            }
                            String api = uri.getAuthority();
                            String method = uri.getPath();
                            method = TextUtils.isEmpty(method) ? "" : method.substring(1,method.length());

                            PayActivity.this.webView.getCommonJsBridgeListener().onJsBridgeCall(api, method, params);
                        }
                    }
                }

                return false;
            }
        };
        webView.setWebViewClient(webViewClient);
        ODLog.logWarn(tag, url);
        payFlowController = new LoginStatusHelper();
        // 确保充值时登录
        payFlowController.requestLogin(this, new OnHyLoginListener() {
            @Override
            public void onLoginSucesssfully(boolean alreadyLogin) {
                // Runs whether the user was already logged in or just logged in, so the page never
                // opens without a session.
                webView.loadUrl(url);

                // After a fresh login the gift manager is refreshed so its readiness and right
                // reflect the new account.
                if (!alreadyLogin) {
                    FirstChargeGiftManager.getInstance().refresh();
                }
            }

            @Override
            public void onLoginFailed() {
                PayActivity.this.finish();
            }
        });
    }
    @Override
    protected void onDestroy() {
        // Posted on every destroy with an empty payload, separately from the exitAction event
        // posted by finish.
        ODServices.postEvent("HyToOdPay", "");
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Every close path posts exitAction first, including a failed login and the jsbridge close
        // and gift links.
        ODServices.postEvent(exitAction, (Object[]) null);
        super.finish();
    }
}
