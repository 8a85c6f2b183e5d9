package com.tencent.hy.common.widget;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * A web view that loads its page ahead of being shown and tells its listener when the page has
 * finished. A page calls the app with jsbridge://[namespace]/[method]?args, which reaches the
 * callback registered for that namespace and method.
 */
public class PreloadWebView extends WebView {

    public interface PreloadListener {
        void onPreloadFinished();
    }

    public interface JsCallback {
        void onJsCall(Map<String, String> params);
    }

    private final Map<String, JsCallback> callbacks = new HashMap<String, JsCallback>();
    private PreloadListener preloadListener;

    public PreloadWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.startsWith("jsbridge://")) {
                    dispatch(Uri.parse(url));
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (preloadListener != null) {
                    preloadListener.onPreloadFinished();
                }
            }
        });
    }

    void dispatch(Uri uri) {
        String path = uri.getPath() == null ? "" : uri.getPath();
        JsCallback callback = callbacks.get(uri.getAuthority() + "/" + (path.startsWith("/") ? path.substring(1) : path));
        if (callback == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        callback.onJsCall(params);
    }

    public void registerJsCallback(String namespace, String method, JsCallback callback) {
        callbacks.put(namespace + "/" + method, callback);
    }

    public void setPreloadListener(PreloadListener listener) {
        preloadListener = listener;
    }

    public void setBgcolor(int color) {
        setBackgroundColor(color);
    }

    public void evaluateJs(String js) {
        evaluateJavascript(js, null);
    }

    /** Stops the page and frees the web view; it cannot be used after this. */
    public void release() {
        callbacks.clear();
        preloadListener = null;
        stopLoading();
        removeAllViews();
        destroy();
    }
}
