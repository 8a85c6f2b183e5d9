/*
 * Hosts an OfflineWebView under a custom action bar and configures it from Intent extras: url,
 * title, a needskey flag with uin and skey credentials, and openid/openkey, which are copied into
 * the AccountManager singleton. onCreate builds the bar, wires the JS bridge listener, and applies
 * credentials and cookies before loading the url. It then lets titles reported by the page replace
 * the bar title. The back key steps through web history before it leaves the activity. A static
 * count of live instances lets onDestroy kill the process when the last instance goes away in a
 * process whose name ends with ":webactivity".
 */
package com.tencent.hy.module.web;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.tencent.huayang.R;
import com.tencent.hy.MainApplication;
import com.tencent.hy.common.widget.offlineweb.IJsBridgeListener;
import com.tencent.hy.common.widget.offlineweb.OfflineWebView;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.module.setting.SettingActionBar;

import java.util.Map;

/**
 * Web页面容器
 * WebActivity
 */
public class WebActivity extends FragmentActivity {
    /**
     * Shared by every WebActivity in the process; it is incremented in onCreate and decremented in
     * onDestroy, so it reaches zero only when no created instance is left.
     */
    private static int activeInstances = 0;
    private String url;
    private String title;
    private boolean needSkey = false;
    public OfflineWebView webView;
    /**
     * Finishes this activity only when page script calls module "window", function "close"; every
     * other bridge call is ignored and params are never read.
     */
    private IJsBridgeListener jsBridgeListener = new IJsBridgeListener() {
        @Override
        public void onJsBridgeCall(String module, String function, Map<String, String> params) {
            if ("window".equals(module) && "close".equals(function)) {
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activeInstances++;

        setContentView(R.layout.activity_webview);

        final SettingActionBar settingActionBar = new SettingActionBar(this);

        ActionBar actionBar = getActionBar();
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
            ActionBar.LayoutParams.MATCH_PARENT,
            ActionBar.LayoutParams.MATCH_PARENT,
            Gravity.CENTER);

        actionBar.setCustomView(settingActionBar.getContentView(), layout);

        // setDisplayOptions replaces all display flags with DISPLAY_SHOW_CUSTOM alone, so the
        // default title and home area are hidden and only the SettingActionBar view shows.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);

        actionBar.setIcon(null);

        actionBar.show();
        // Colour 0 is ARGB with zero alpha, so the bar background is fully transparent.
        actionBar.setBackgroundDrawable(new ColorDrawable(0));


        settingActionBar.setActionBarView(settingActionBar.getCenterTitleView());
        settingActionBar.setLeftIcon(R.drawable.back);

        webView = (OfflineWebView) findViewById(R.id.webView);
        webView.setJsBridgeListener(jsBridgeListener);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                url = bundle.getString("url");
                title = bundle.getString("title");
                needSkey = bundle.getBoolean("needskey");

                // Credentials and cookies must be in place before loadUrlViaBridge below, so the
                // first request already has them; uin arrives as a String extra and must parse as
                // a long, because Long.valueOf throws on null or non-numeric text.
                if (needSkey) {
                    webView.setCredentials(Long.valueOf(bundle.getString( "uin" )).longValue(), bundle.getString( "skey" ));
                    webView.syncCookies();
                }

                String openId = bundle.getString("openid");
                String openKey = bundle.getString("openkey");
                // Both values must be non-empty; otherwise the singleton keeps whatever openId and
                // openKey it already held.
                if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(openKey)) {
                    AccountManager.getInstance().openId = openId;
                    AccountManager.getInstance().openKey = openKey;
                }
            }
        }
        // url stays null when the Intent or its extras are missing, and it is passed on as is.
        webView.loadUrlViaBridge(url);

        if (!TextUtils.isEmpty(title)) {
            settingActionBar.setTitle(title);
        }

        // Every title the page reports overwrites the bar title, including one set from the extra
        // above.
        WebChromeClient webChromeClient = new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                settingActionBar.setTitle(title);
            }
        };

        webView.setWebChromeClient(webChromeClient);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first; only when no earlier page exists does the default
        // handling close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activeInstances--;

        webView.removeAllViews();
        webView.destroy();
        LinearLayout container = (LinearLayout) findViewById(R.id.container);
        container.removeAllViews();

        // Example: with two instances open, the first destroy leaves the count at 1 and nothing
        // happens; the second brings it to 0 and kills the process, but only if its name ends with
        // ":webactivity", so the main process is never killed here.
        if (activeInstances == 0 && MainApplication.getProcessName(getApplicationContext()).endsWith(":webactivity")) {
            // 当WebActivity运行在独立进程，并且最后一个WebActivity销毁时 直接Kill进程
            Process.killProcess(Process.myPid());
        }
    }
}
