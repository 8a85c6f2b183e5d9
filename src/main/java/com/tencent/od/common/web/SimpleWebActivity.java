package com.tencent.od.common.web;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;

import com.tencent.od.app.GiftCountInputEvent;
import com.tencent.od.app.LoginStatusHelper;
import com.tencent.od.app.dialog.ToastHelper;
import com.tencent.hy.common.widget.offlineweb.OfflineWebView;
import com.tencent.od.common.commonview.TitleBarActivity;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.common.web.action.ActivityActionFilter;
import com.tencent.od.common.web.action.WebLogFilter;
import com.tencent.od.common.web.action.WebPlugin;
import com.tencent.od.common.web.cache.ParserProvider;

import java.util.ArrayList;
import java.util.List;

public class SimpleWebActivity extends TitleBarActivity {
    protected OfflineWebView webView;
    /**
     * Per-instance flag that starts false, so the first load in each activity requests login.
     */
    private boolean isLoggedIn = false;
    public String title;
    public String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras must be read before the views are built, because setupViews and loadUrl use title
        // and url.
        readArguments(savedInstanceState);
        this.webView = new OfflineWebView(getApplicationContext());
        this.webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.webView.setWebChromeClient(new WebChromeClient());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setWebViewClient(new JsBridgeWebViewClient(buildFilters()));
        // removeJavascriptInterface exists only from API 11, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        setContentView(this.webView);
        setupViews();
        loadUrl(this.url);
    }

    public final void loadUrl(final String url) {
        ODLog.logDebug("SimpleWebActivity", "loadUrl : " + url);
        if (!this.isLoggedIn) {
            new LoginStatusHelper().requestLogin(this, new LoginStatusHelper.LoginCallback() {
                @Override
                public final void onResult(boolean success, String account, String nick) {
                    boolean isAlive = true;
                    // The callback can arrive after the user has left; isDestroyed exists only
                    // from API 17, so older devices rely on isFinishing alone.
                    if (SimpleWebActivity.this.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && SimpleWebActivity.this.isDestroyed())) {
                        isAlive = false;
                    }
                    if (isAlive) {
                        if (success) {
                            ODLog.logDebug("SimpleWebActivity", "login success, let's load : " + url);
                            SimpleWebActivity.this.isLoggedIn = true;
                            // onDestroy sets webView to null, so a successful login after teardown
                            // loads nothing.
                            if (SimpleWebActivity.this.webView != null) {
                                SimpleWebActivity.this.webView.loadUrlViaBridge(url);
                                return;
                            }
                            return;
                        }
                        ODLog.logError("SimpleWebActivity", "login failed, finish directly");
                        SimpleWebActivity.this.isLoggedIn = false;
                        ToastHelper.create(SimpleWebActivity.this, "网络请求失败..", 1).showCenter();
                        // Without login the page is never shown, so the activity closes after a
                        // centered toast.
                        SimpleWebActivity.this.finish();
                    }
                }
            });
        } else {
            this.webView.loadUrlViaBridge(url);
        }
    }

    protected void readArguments(Bundle savedInstance) {
        this.url = getExtra("url");
        this.title = getExtra("title");
    }

    protected void setupViews() {
        // 0 and 8 are View.VISIBLE and View.GONE: the title and right button show, and the bottom
        // title line is hidden.
        setTitleLayoutVisibility(0);
        setRightButtonVisibility(0);
        setTitleTop(this.title);
        setTitleBottomVisibility(8);
    }

    /**
     * Plugins are tried in this order, and subclasses can override this method to add or replace
     * them. WebLogFilter never matches, so it never stops a URL.
     */
    protected List<WebPlugin> buildFilters() {
        List<WebPlugin> actions = new ArrayList<>();
        actions.add(new WebLogFilter(ParserProvider.getParser()));
        actions.add(new ActivityActionFilter(ParserProvider.getParser(), this));
        return actions;
    }

    @Override
    protected void onStart() {
        super.onStart();
        GiftCountInputEvent.postInputFinish(null);
    }

    public void onLeftClick() {
        goBackOrFinish();
    }

    @Override
    protected final void handleBack() {
        goBackOrFinish();
    }

    protected void goBackOrFinish() {
        // Back steps through web history first and finishes only when the WebView has nowhere to
        // go back to.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideInputMethod(this.webView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its parent before destroy, and the field is cleared so
        // later callbacks see null.
        this.webView.removeAllViews();
        ((ViewGroup) this.webView.getParent()).removeView(this.webView);
        this.webView.setTag(null);
        this.webView.clearHistory();
        this.webView.destroy();
        this.webView = null;
    }

    private String getExtra(String key) {
        Intent intent = getIntent();
        return intent != null ? intent.getStringExtra(key) : null;
    }

    public void showInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    public void hideInputMethod(View wapView) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding uses the given view's window token, and the input-finish event is posted whether
        // or not the keyboard was active.
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(wapView.getWindowToken(), 0);
        }
        GiftCountInputEvent.postInputFinish(null);
    }
}
