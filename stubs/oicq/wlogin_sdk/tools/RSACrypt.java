// Stand-in for the wtlogin sign-in SDK's RSACrypt (closed SDK): RSA encryption with an
// X.509-encoded public key.
package oicq.wlogin_sdk.tools;

import android.content.Context;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSACrypt {
    public RSACrypt(Context context) {
    }

    public byte[] EncryptData(byte[] publicKey, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKey)));
        return cipher.doFinal(data);
    }
}
