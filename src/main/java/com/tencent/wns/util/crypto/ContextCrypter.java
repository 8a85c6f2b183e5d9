package com.tencent.wns.util.crypto;

import android.content.Context;

/** AES keyed by the application's package name (records of version 8). */
public class ContextCrypter extends EncryptCrypter {

    public ContextCrypter(Context context) {
        super(context.getPackageName().getBytes());
    }
}
