/*
 * Keeps one key material per instance, by default the device's android_id or, without one, the
 * package name; encrypt and decrypt pass it to Crypter.aes in opposite modes.
 */
package com.tencent.wns.util.crypto;

import android.provider.Settings;

import com.tencent.base.AppContextProvider;

import javax.crypto.Cipher;

/** AES keyed by the given key, by default the device's android_id (the package name without one). */
public class EncryptCrypter extends Crypter {

    private final byte[] key;

    public EncryptCrypter() {
        this(defaultKey());
    }

    public EncryptCrypter(byte[] key) {
        // A null key becomes an empty array, so the digests in aes get input rather than throwing
        // and making every call return null.
        this.key = key == null ? new byte[0] : key;
    }

    private static byte[] defaultKey() {
        String id = Settings.Secure.getString(AppContextProvider.getContext().getContentResolver(), "android_id");
        return (id != null ? id : AppContextProvider.getPackageName()).getBytes();
    }

    @Override
    public byte[] encrypt(byte[] data) {
        return aes(Cipher.ENCRYPT_MODE, key, data);
    }

    @Override
    public byte[] decrypt(byte[] data) {
        return aes(Cipher.DECRYPT_MODE, key, data);
    }
}
