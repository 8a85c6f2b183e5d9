package com.tencent.wns.util.crypto;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts stored ticket fields. The keyed crypters use AES-128/CBC with a key and IV taken from the
 * MD5 and SHA-256 of their key material; decrypt gives null for data that does not decrypt.
 */
public abstract class Crypter {

    public abstract byte[] encrypt(byte[] data);

    public abstract byte[] decrypt(byte[] data);

    protected static byte[] aes(int mode, byte[] keyMaterial, byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(keyMaterial);
            byte[] iv = new byte[16];
            System.arraycopy(MessageDigest.getInstance("SHA-256").digest(keyMaterial), 0, iv, 0, 16);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
