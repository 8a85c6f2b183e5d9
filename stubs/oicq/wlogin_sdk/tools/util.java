// Stand-in for the wtlogin sign-in SDK's util (closed SDK): its log hook, byte reads and the
// client's public key, an RSA key pair made once per process.
package oicq.wlogin_sdk.tools;

import android.content.Context;
import android.util.Log;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;

public final class util {
    /** Result code that the sign-in stand-in gives when it holds no login for the account. */
    public static final int E_NO_LOGIN = 15;

    public static int LOG_LEVEL;
    public static LogCallBack LCB;

    private static KeyPair keyPair;

    public static void LOGI(String msg) {
        LogCallBack callBack = LCB;
        if (callBack != null) {
            callBack.OnLog(msg);
        } else {
            Log.i("wlogin_sdk", msg);
        }
    }

    /** True for a result that makes the stored login of the account useless. */
    public static boolean shouldKick(int ret) {
        return ret == E_NO_LOGIN;
    }

    /** Big-endian int at offset. */
    public static int buf_to_int32(byte[] buf, int offset) {
        return ((buf[offset] & 0xff) << 24) | ((buf[offset + 1] & 0xff) << 16)
                | ((buf[offset + 2] & 0xff) << 8) | (buf[offset + 3] & 0xff);
    }

    /** Unsigned byte at offset. */
    public static int buf_to_int8(byte[] buf, int offset) {
        return buf[offset] & 0xff;
    }

    /** The X.509 encoding of the RSA public key that RSACrypt encrypts with. */
    public static synchronized byte[] get_cp_pubkey(Context context, long appid, long subAppid) throws NoSuchAlgorithmException {
        if (keyPair == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keyPair = generator.generateKeyPair();
        }
        return keyPair.getPublic().getEncoded();
    }
}
