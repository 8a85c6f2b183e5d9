/*
 * Delivers server pushes to page JavaScript by calling onJsServerPushCallback(name, data) in the
 * page. The listener is registered with NotificationCenter when the view is attached to a window
 * and unregistered when it is detached, so pushes reach the page only while the view is on screen.
 * Both fields are escaped before they are quoted into the script.
 */
package com.tencent.hy.common.widget.offlineweb;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.tencent.activitylayer.pbactivitylayer;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.notification.NotificationListener;

public class PushWebView extends OfflineWebView {

    private static final String TAG = PushWebView.class.getSimpleName();
    private NotificationListener<pbactivitylayer.PushForWeb> pushListener = new NotificationListener(pbactivitylayer.PushForWeb.class) {
        @Override
        public final void onReceive(Object data) {
            pbactivitylayer.PushForWeb push = (pbactivitylayer.PushForWeb) data;
            Log.d(TAG, "收到Server给Web的push： name = " + push.name.get() + ", data = " + push.data.get());
            // Because escapeJs leaves only letters and digits unescaped, neither field can close
            // the single-quoted JS string.
            String js = String.format("javascript:onJsServerPushCallback('%s','%s');", escapeJs(push.name.get()), escapeJs(push.data.get()));
            Log.d(TAG, "调用JS: " + js);
            PushWebView.this.loadUrl(js);
        }
    };

    public PushWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PushWebView(Context context) {
        super(context);
    }

    private static String escapeJs(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
            }
        }
        return sb.toString();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(TAG, "Attached To Window");
        NotificationCenter.Dispatcher.getInstance().register(pushListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d(TAG, "Detached From Window");
        NotificationCenter.Dispatcher.getInstance().unregister(pushListener);
    }
}
