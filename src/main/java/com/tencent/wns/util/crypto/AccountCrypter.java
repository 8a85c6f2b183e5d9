package com.tencent.wns.util.crypto;

import android.content.Context;

/** AES keyed by the package name and the account (records of versions 9 to 15). */
public class AccountCrypter extends EncryptCrypter {

    public AccountCrypter(Context context, String account) {
        super((context.getPackageName() + "#" + account).getBytes());
    }
}
