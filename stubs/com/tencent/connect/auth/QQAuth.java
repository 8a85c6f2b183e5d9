// Stand-in for the QQ Open SDK's QQAuth (closed SDK): the token (b) and the agent that signs in
// (a).
package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.tencent.tauth.IUiListener;

/**
 * Wraps a QQToken for the app id and an AuthAgent sharing that token; all three login methods call
 * doLogin and drop the OEM arguments.
 */
public class QQAuth {
    public final AuthAgent a;
    public final QQToken b;

    private QQAuth(QQToken token) {
        b = token;
        a = new AuthAgent(token);
    }

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth(new QQToken(appId));
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        return a.doLogin(activity, scope, listener, false, null);
    }

    public int login$3816dc0f(Fragment fragment, String scope, IUiListener listener) {
        return a.doLogin(fragment.getActivity(), scope, listener, false, fragment);
    }

    public int loginWithOEM(Activity activity, String scope, IUiListener listener, String payChannel, String oemId, String pf) {
        return a.doLogin(activity, scope, listener, false, null);
    }

    public void setAccessToken(String token, String expiresIn) {
        b.setAccessToken(token, expiresIn);
    }

    public void setOpenId(Context context, String openId) {
        b.c = openId;
    }
}
