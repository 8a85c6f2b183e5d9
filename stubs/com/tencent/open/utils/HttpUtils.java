// Stand-in for the QQ Open SDK's HTTP client (closed SDK, no registry serves it). The QQ open
// platform cannot be reached from here, so every request fails as a network that is unavailable.
package com.tencent.open.utils;

import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IRequestListener;

import org.json.JSONObject;

public final class HttpUtils {
    public static class NetworkUnavailableException extends Exception {
        public NetworkUnavailableException(String message) {
            super(message);
        }
    }

    public static class HttpStatusException extends Exception {
        public HttpStatusException(String message) {
            super(message);
        }
    }

    public static JSONObject a(QQToken token, Context context, String url, Bundle params, String method)
            throws NetworkUnavailableException, HttpStatusException {
        throw new NetworkUnavailableException("QQ open platform not reachable: " + url);
    }

    /** Answers the listener, when there is one, on a background thread. */
    public static void a(final QQToken token, final Context context, final String url, final Bundle params, final String method,
                         final IRequestListener listener) {
        if (listener == null) {
            return;
        }
        i.a(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onComplete(a(token, context, url, params, method));
                } catch (Exception e) {
                    listener.onException(e);
                }
            }
        });
    }
}
