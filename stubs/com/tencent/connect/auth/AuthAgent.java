// Stand-in for the QQ Open SDK's sign-in agent (closed SDK, no registry serves it). No QQ app or
// server is reached: sign-in asks for the QQ account in a dialog (where QQ's authorization page
// would open) and hands back a ticket for it, a fresh access token and an open id made from the
// app id and the account; the token is kept in mToken.
package com.tencent.connect.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.widget.EditText;

import com.tencent.connect.common.BaseApi;
import com.tencent.open.utils.j;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

public class AuthAgent extends BaseApi {
    /** Lifetime of a token, in seconds. */
    public static final String EXPIRES_IN = "7776000";

    public AuthAgent(QQToken token) {
        super(token);
    }

    public int doLogin(Activity activity, String scope, final IUiListener listener, boolean reAuth, Fragment fragment) {
        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setHint("QQ");
        new AlertDialog.Builder(activity)
                .setTitle("QQ")
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        signIn(input.getText().toString().trim(), listener);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel();
                    }
                })
                .show();
        return 0;
    }

    private void signIn(String account, IUiListener listener) {
        if (account.isEmpty()) {
            listener.onCancel();
            return;
        }
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02X", b & 0xff));
        }
        mToken.setAccessToken(token.toString(), EXPIRES_IN);
        mToken.c = j.f(mToken.a + ":" + account).toUpperCase();
        try {
            JSONObject response = new JSONObject();
            response.put("ret", 0);
            response.put("openid", mToken.c);
            response.put("access_token", mToken.b);
            response.put("expires_in", EXPIRES_IN);
            listener.onComplete(response);
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.getMessage(), null));
        }
    }

    /** Passes on an answer whose "ret" is 0; any other answer becomes an error with that code. */
    public class CheckLoginListener implements IUiListener {
        private final IUiListener listener;

        public CheckLoginListener(IUiListener listener) {
            this.listener = listener;
        }

        @Override
        public void onComplete(Object response) {
            JSONObject json = (JSONObject) response;
            int ret = json.optInt("ret", -1);
            if (ret == 0) {
                listener.onComplete(json);
            } else {
                listener.onError(new UiError(ret, json.optString("msg"), null));
            }
        }

        @Override
        public void onError(UiError error) {
            listener.onError(error);
        }

        @Override
        public void onCancel() {
            listener.onCancel();
        }
    }
}
