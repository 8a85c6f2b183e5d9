/*
 * Declares the callbacks a login flow reports to (success, an error code, and access to its
 * LoginDataBase), plus an implementation that does nothing.
 */
package com.tencent.hy.kernel.login.common;

public interface LoginCallback {
    void onLoginSuccess();

    void onLoginError(String errorCode);

    HexUtils.LoginDataBase getLoginData();

    /**
     * Ignores both events and returns null login data.
     */
    static final class EmptyLoginCallback implements LoginCallback {
        @Override
        public final void onLoginSuccess() {

        }

        @Override
        public final void onLoginError(final String errorCode) {

        }

        @Override
        public final HexUtils.LoginDataBase getLoginData() {
            return null;
        }
    }
}
