package com.tencent.hy.kernel.account;

/**
 * Told how a login ended.
 */
public interface AccountListener {
    void onLoginResult(String account, int result, String message);

    void onLoginError(int result, String message);
}
