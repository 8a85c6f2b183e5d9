/*
 * Fragment that builds an OfflineWebView in code and loads url into it. Callers set the public
 * fields url, jsBridgeListener, uin and skey before the view is created, because onCreateView
 * reads them once. onDestroyView destroys the WebView and drops both it and the listener, so a
 * view that is created again gets a null listener unless jsBridgeListener is set anew.
 */
package com.tencent.hy.module.web;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.tencent.huayang.R;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.widget.offlineweb.IJsBridgeListener;
import com.tencent.hy.common.widget.offlineweb.OfflineWebView;

public class WebFragment extends Fragment {


    public OfflineWebView webView;

    public String url = "";

    private ViewGroup rootView;

    public IJsBridgeListener jsBridgeListener;

    public long uin;

    public String skey;

    private String userAgentSuffix;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.info("WebFragment", "onCreateView url=%s", url);
        View rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        // Built with the application context rather than the activity, then added so that it fills
        // the inflated root.
        webView = new OfflineWebView(getActivity().getApplicationContext());
        ((ViewGroup) rootView).addView(webView, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setJsBridgeListener(jsBridgeListener);
        // Credentials apply only when uin is non-zero and skey is non-empty; cookies are synced
        // before the load below.
        if (uin != 0 && !TextUtils.isEmpty(skey)) {
            webView.setCredentials(uin, skey);
            webView.syncCookies();
        }
        if (!TextUtils.isEmpty(userAgentSuffix)) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setUserAgentString(webSettings.getUserAgentString() + userAgentSuffix);
        }
        webView.loadUrlViaBridge(url);
        this.rootView = (ViewGroup) rootView;

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger2.info("WebFragment", "onDestroyView:" + url);
        webView.removeAllViews();
        webView.destroy();

        // Cleared so the fragment holds no WebView or listener between onDestroyView and any later
        // onCreateView.
        webView = null;
        jsBridgeListener = null;
        rootView.removeAllViews();
    }
}
