package com.tencent.od.app;

/**
 * A LoginStatusHelper callback in two parts: the login succeeded, or it failed. The helper always
 * asks the server afresh, so a success is never an earlier login (alreadyLogin false).
 */
public abstract class OnHyLoginListener implements LoginStatusHelper.LoginCallback {
    @Override
    public final void onResult(boolean success, String uin, String skey) {
        if (success) {
            onLoginSucesssfully(false);
        } else {
            onLoginFailed();
        }
    }

    public abstract void onLoginSucesssfully(boolean alreadyLogin);

    public abstract void onLoginFailed();
}
