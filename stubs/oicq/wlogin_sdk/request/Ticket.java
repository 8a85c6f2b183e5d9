// Stand-in for the wtlogin sign-in SDK (closed SDK): one ticket, a signature with its key. As a
// real ticket, the signature seals the key and the account with a key that the sign-in service
// shares with the app's servers (TEA, the cryptor's; plain text: the 16-byte key, then the account
// in UTF-8), so a server reads both from the signature the client sends.
package oicq.wlogin_sdk.request;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;

import oicq.wlogin_sdk.tools.cryptor;

public class Ticket {
    /** The key that the sign-in service shares with the app's servers. */
    public static final byte[] SERVICE_KEY = "hy-od-sign-in-16".getBytes(StandardCharsets.US_ASCII);
    private static final SecureRandom random = new SecureRandom();

    public byte[] _sig;
    public byte[] _sig_key;
    /** Per-domain keys; set on the ticket of type 0x100000. */
    public Map<String, byte[]> _pskey_map;
    /** The account the ticket was issued to. */
    public final String account;

    Ticket(String account, byte[] sig, byte[] sigKey) {
        this.account = account;
        _sig = sig;
        _sig_key = sigKey;
    }

    /** A fresh key for the account, and the signature that seals the two. */
    public static Ticket issue(String account) {
        byte[] key = randomBytes();
        byte[] name = account.getBytes(StandardCharsets.UTF_8);
        byte[] plain = Arrays.copyOf(key, key.length + name.length);
        System.arraycopy(name, 0, plain, key.length, name.length);
        return new Ticket(account, cryptor.encrypt(plain, 0, plain.length, SERVICE_KEY), key);
    }

    /** The ticket a signature seals; null when the sign-in service did not seal it. */
    public static Ticket open(byte[] sig) {
        byte[] plain = sig == null ? null : cryptor.decrypt(sig, 0, sig.length, SERVICE_KEY);
        if (plain == null || plain.length < 16) {
            return null;
        }
        return new Ticket(new String(plain, 16, plain.length - 16, StandardCharsets.UTF_8), sig, Arrays.copyOf(plain, 16));
    }

    static byte[] randomBytes() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return bytes;
    }
}
