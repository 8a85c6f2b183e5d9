// Stand-in for the wtlogin sign-in SDK (closed SDK): one ticket, a signature with its key. As a
// real ticket, the signature seals the key and the account with a key that the sign-in service
// shares with the app's servers (TEA, the cryptor's; plain text: the 16-byte key, the account in
// UTF-8, then the CRC-32 of the two), so a server reads both from the signature the client sends
// and tells a changed one.
package oicq.wlogin_sdk.request;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.CRC32;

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
        ByteBuffer plain = ByteBuffer.allocate(key.length + name.length + 4).put(key).put(name);
        plain.putInt(check(plain.array(), key.length + name.length));
        return new Ticket(account, cryptor.encrypt(plain.array(), 0, plain.capacity(), SERVICE_KEY), key);
    }

    /** The ticket a signature seals; null when the sign-in service did not seal it so. */
    public static Ticket open(byte[] sig) {
        byte[] plain = sig == null ? null : cryptor.decrypt(sig, 0, sig.length, SERVICE_KEY);
        if (plain == null || plain.length < 20 || ByteBuffer.wrap(plain).getInt(plain.length - 4) != check(plain, plain.length - 4)) {
            return null;
        }
        return new Ticket(new String(plain, 16, plain.length - 20, StandardCharsets.UTF_8), sig, Arrays.copyOf(plain, 16));
    }

    private static int check(byte[] data, int length) {
        CRC32 crc = new CRC32();
        crc.update(data, 0, length);
        return (int) crc.getValue();
    }

    static byte[] randomBytes() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return bytes;
    }
}
