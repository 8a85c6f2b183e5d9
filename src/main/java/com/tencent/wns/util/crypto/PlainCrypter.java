package com.tencent.wns.util.crypto;

/** Leaves the data as it is (records of the oldest versions). */
public class PlainCrypter extends Crypter {

    @Override
    public byte[] encrypt(byte[] data) {
        return data;
    }

    @Override
    public byte[] decrypt(byte[] data) {
        return data;
    }
}
