/*
 * Shows a web page inside an overlay dialog and loads it only after a login request succeeds.
 * newInstance stores the URL in the arguments, onCreate reads it back, createDialogView builds the
 * WebView and its URL handling, and onResume posts the login request whose success callback calls
 * loadUrl. The webView field is shared across these steps: it is assigned in createDialogView,
 * loaded from the login callback and destroyed in onDestroyView. An input-bar event is posted when
 * the view is built and another when it is torn down.
 */
package com.tencent.od.app.fragment.sign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.tencent.od.app.GiftCountInputEvent;
import com.tencent.od.app.LoginStatusHelper;
import com.tencent.od.app.customview.webview.CustomWebViewClient;
import com.tencent.od.app.fragment.dialog.OverlayDialogFragment;
import com.tencent.hy.common.widget.offlineweb.OfflineWebView;
import com.tencent.od.common.log.ODLog;

public class ODSignDialogWebFragment extends OverlayDialogFragment {

    private String url;
    private OfflineWebView webView;
    private LoginStatusHelper loginHelper;

    /**
     * An empty or null url falls back to the default sign page, so the argument always carries a
     * URL.
     */
    public static ODSignDialogWebFragment newInstance(String url) {
        ODSignDialogWebFragment webFragment = new ODSignDialogWebFragment();
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(url)) {
            url = "http://portal.example/mobile/signed.html";
        }
        bundle.putString("url", url);
        webFragment.setArguments(bundle);
        return webFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the default page is used; with arguments the stored value is taken as
        // is.
        url = (bundle != null) ? bundle.getString("url") : "http://portal.example/mobile/signed.html";
    }

    @Override
    public final View createDialogView() {

        final Activity activity = getActivity();
        FrameLayout.LayoutParams fill = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView = new OfflineWebView(activity);
        // Color 0 is fully transparent, so the dialog's dimmed background shows through the page.
        webView.setBackgroundColor(0);
        webView.setLayoutParams(fill);
        webView.setWebChromeClient(new WebChromeClient());

        webView.getSettings().setJavaScriptEnabled(true);
        // The call is guarded because removeJavascriptInterface was added in API 11.
        if (Build.VERSION.SDK_INT >= 11) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        webView.setVerticalScrollBarEnabled(false);

        webView.setWebViewClient(new CustomWebViewClient() {
            @Override
            public final void onPageStarted(WebView webview, String url_, Bitmap bitmap) {
                super.onPageStarted(webview, url_, bitmap);
                ODLog.logDebug("ODSignDialogWebFragment", "onPageStarted, url = " + url_);
            }

            @Override
            public final boolean shouldOverrideUrlLoading(WebView webview, String url_) {
                ODLog.logDebug("ODSignDialogWebFragment", "shouldOverrideUrlLoading, url = " + url_);
                // URLs the base client handles return true at once; only unhandled ones reach the
                // scheme checks below.
                if (!super.shouldOverrideUrlLoading(webview, url_)) {

                    // mqqapi links go to the system as a VIEW intent; if starting the activity
                    // throws, the error is logged and the method returns false, leaving the URL to
                    // the WebView.
                    if (url_.startsWith("mqqapi")) {
                        try {
                            final Uri uri = Uri.parse(url_);
                            final Intent intent = new Intent("android.intent.action.VIEW", uri);
                            startActivity(intent);
                            return true;
                        } catch (Exception e) {
                            ODLog.logError("ODSignDialogWebFragment", "override url " + url_ + " failed " + e);
                        }
                    } else if ("jsbridge://signDialog/closeClick".equals(url_)) {
                        dismissWithAnimation(false);
                        return true;
                    }
                } else {
                    return true;
                }
                return false;
            }

            @Override
            public final void onPageFinished(WebView webview, String url_) {
                super.onPageFinished(webview, url_);
                ODLog.logDebug("ODSignDialogWebFragment", "onPageFinished, url = " + url_);
            }
        });
        ODLog.logWarn("ODSignDialogWebFragment", url);
        // Paired with postInputFinish in onDestroyView.
        GiftCountInputEvent.postShowInputBar();
        return webView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The WebView's window token is used to hide a soft keyboard it may have opened, before
        // the view is destroyed.
        View currentFocusView = webView;
        final Activity activity = getActivity();
        if (activity != null && currentFocusView != null) {
            final InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null && inputManager.isActive()) {
                inputManager.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
            }
        }
        // Requires createDialogView to have assigned webView.
        webView.destroy();

        GiftCountInputEvent.postInputFinish(null);
    }

    @Override
    public final boolean dismissWithAnimation(boolean flag) {
        // A true flag is consumed and reports true without dismissing; only false, as sent by the
        // close URL, reaches the base dismissal.
        if (flag) {
            return true;
        }
        return super.dismissWithAnimation(flag);
    }

    @Override
    public void onResume() {
        super.onResume();
        (new Handler()).post(new Runnable() {
            @Override
            public final void run() {
                // Runs from the posted message after onResume has returned, and creates a new
                // helper on each resume.
                loginHelper = new LoginStatusHelper();
                LoginStatusHelper loginstatushelper = loginHelper;
                Activity activity = getActivity();
                String pageUrl = url;
                loginstatushelper.requestLogin(activity, new LoginStatusHelper.LoginCallback() {
                    @Override
                    public final void onResult(boolean success, String message, String extra) {
                        // The page loads only on success; on failure no URL is loaded.
                        if (success) {
                            webView.loadUrl(url);
                        }
                    }
                });
            }
        });
    }

    @Override
    public final Animation createShowAnimation() {
        // Returns null in place of a show animation.
        return null;
    }

    @Override
    public final int getBackgroundColor() {
        // Alpha 0x9A (154 of 255, about 60%) over black dims the content behind the dialog.
        return 0x9A000000;
    }
}
