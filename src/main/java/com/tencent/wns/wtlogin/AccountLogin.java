package com.tencent.wns.wtlogin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.nio.charset.StandardCharsets;

/**
 * Login through the device's account store: the app's account of that name, with the token stored
 * for the app id and its token key, is handed to wtlogin (WtLoginClient.loginWithToken).
 */
public final class AccountLogin {

    private AccountLogin() {
    }

    public interface AccountLoginCallback {
        /** account is null when the store holds no token for it. */
        void onResult(AccountLoginResult account, String extraData);
    }

    public static class AccountLoginResult {
        public String name;
        public byte[] token;
        public byte[] tokenKey;

        @Override
        public String toString() {
            return "AccountLoginResult[name=" + name + "]";
        }
    }

    /** Looks the account up in the store and answers the callback. */
    public static class AccountLoginTask implements Runnable {
        public Context context;
        public int appId;
        public String account;
        public AccountLoginCallback callback;

        @Override
        public void run() {
            AccountManager manager = AccountManager.get(context);
            AccountLoginResult result = null;
            String extra = null;
            for (Account a : manager.getAccountsByType(context.getPackageName())) {
                String token = a.name.equals(account) ? manager.peekAuthToken(a, String.valueOf(appId)) : null;
                if (token != null) {
                    result = new AccountLoginResult();
                    result.name = a.name;
                    result.token = token.getBytes(StandardCharsets.UTF_8);
                    String key = manager.getUserData(a, "tokenKey");
                    result.tokenKey = key == null ? null : key.getBytes(StandardCharsets.UTF_8);
                    extra = manager.getUserData(a, "extra");
                }
            }
            callback.onResult(result, extra);
        }
    }
}
