package com.tencent.od.app.customview.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Base of the od web pages' clients: links to the phone's own apps (tel:, sms:, mailto:) go to
 * the system; every other URL is left to the subclass and the page.
 */
public class CustomWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("mailto:"))) {
            try {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException ignored) {
                // no app for it: the page stays as it is
            }
            return true;
        }
        return false;
    }
}
