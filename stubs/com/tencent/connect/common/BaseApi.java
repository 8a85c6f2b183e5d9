// Stand-in for the QQ Open SDK's BaseApi (closed SDK): the token, the parameters every call
// carries, and the launch of QQ's own pages, which only run when QQ is installed.
package com.tencent.connect.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.open.utils.d;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseApi {
    /** Error code of a call that needs QQ when QQ is not installed. */
    public static final int QQ_NOT_INSTALLED = -6;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final QQToken mToken;
    public Intent mActivityIntent;

    public BaseApi(QQToken token) {
        mToken = token;
    }

    public Bundle composeCGIParams() {
        Bundle params = new Bundle();
        params.putString("format", "json");
        params.putString("oauth_consumer_key", mToken.a);
        params.putString("access_token", mToken.b);
        params.putString("openid", mToken.c);
        return params;
    }

    public Bundle composeActivityParams() {
        Bundle params = new Bundle();
        params.putString("appid", mToken.a);
        params.putString("access_token", mToken.b);
        params.putString("openid", mToken.c);
        return params;
    }

    /** Whether an installed app takes mActivityIntent. */
    public boolean hasActivityForIntent() {
        Context context = d.a();
        return mActivityIntent != null && context != null
                && mActivityIntent.resolveActivity(context.getPackageManager()) != null;
    }

    public void startAssistActivity(Activity activity, int requestCode) {
        activity.startActivityForResult(mActivityIntent, requestCode);
    }

    public void startAssitActivity(Activity activity, IUiListener listener) {
        activity.startActivity(mActivityIntent);
    }

    /** Hands a QQ page's result to the listener: its "key_response" JSON, or a cancel. */
    public static void handleDataToListener(Intent data, IUiListener listener) {
        String response = data == null ? null : data.getStringExtra("key_response");
        if (response == null) {
            listener.onCancel();
            return;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "JSON error", response));
        }
    }

    /** Gives the listener, on the main looper, the error of a call that needs QQ. */
    public static void answerNoQQ(final IUiListener listener) {
        answer(listener, null, new UiError(QQ_NOT_INSTALLED, "QQ is not installed", null));
    }

    /** Gives the listener, when there is one, the response or else the error, on the main looper. */
    public static void answer(final IUiListener listener, final Object response, final UiError error) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(error);
                } else {
                    listener.onComplete(response);
                }
            }
        });
    }

    /** Passes a request's answer to an IUiListener, on the main looper. */
    public class TempRequestListener implements IRequestListener {
        private final IUiListener listener;

        public TempRequestListener(IUiListener listener) {
            this.listener = listener;
        }

        @Override
        public void onComplete(JSONObject response) {
            answer(listener, response, null);
        }

        @Override
        public void onException(Exception e) {
            answer(listener, null, new UiError(-2, e.getMessage(), null));
        }
    }
}
