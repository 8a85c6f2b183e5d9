// Stand-in for the wtlogin sign-in SDK's cryptor (closed SDK): encrypts the app's proxy packets
// with the session key, TEA (16 rounds, 16-byte key) in CBC mode with a zero IV, after padding the
// data to whole 8-byte blocks (each pad byte holds the pad length, 1 to 8).
package oicq.wlogin_sdk.tools;

public final class cryptor {
    private static final int DELTA = 0x9E3779B9;
    private static final int ROUNDS = 16;

    public static byte[] encrypt(byte[] in, int offset, int len, byte[] key) {
        if (key == null || key.length < 16) {
            return null;
        }
        int pad = 8 - len % 8;
        byte[] out = new byte[len + pad];
        System.arraycopy(in, offset, out, 0, len);
        for (int i = len; i < out.length; i++) {
            out[i] = (byte) pad;
        }
        int[] k = keyWords(key);
        int p0 = 0, p1 = 0;
        for (int i = 0; i < out.length; i += 8) {
            int v0 = read(out, i) ^ p0, v1 = read(out, i + 4) ^ p1, sum = 0;
            for (int r = 0; r < ROUNDS; r++) {
                sum += DELTA;
                v0 += ((v1 << 4) + k[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + k[1]);
                v1 += ((v0 << 4) + k[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + k[3]);
            }
            write(out, i, v0);
            write(out, i + 4, v1);
            p0 = v0;
            p1 = v1;
        }
        return out;
    }

    /** Returns null for a length that is not a whole number of blocks, a short key or bad padding. */
    public static byte[] decrypt(byte[] in, int offset, int len, byte[] key) {
        if (key == null || key.length < 16 || len <= 0 || len % 8 != 0) {
            return null;
        }
        int[] k = keyWords(key);
        byte[] out = new byte[len];
        int p0 = 0, p1 = 0;
        for (int i = 0; i < len; i += 8) {
            int c0 = read(in, offset + i), c1 = read(in, offset + i + 4);
            int v0 = c0, v1 = c1, sum = DELTA * ROUNDS;
            for (int r = 0; r < ROUNDS; r++) {
                v1 -= ((v0 << 4) + k[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + k[3]);
                v0 -= ((v1 << 4) + k[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + k[1]);
                sum -= DELTA;
            }
            write(out, i, v0 ^ p0);
            write(out, i + 4, v1 ^ p1);
            p0 = c0;
            p1 = c1;
        }
        int pad = out[len - 1];
        if (pad < 1 || pad > 8) {
            return null;
        }
        for (int i = len - pad; i < len; i++) {
            if (out[i] != pad) {
                return null;
            }
        }
        byte[] plain = new byte[len - pad];
        System.arraycopy(out, 0, plain, 0, plain.length);
        return plain;
    }

    private static int[] keyWords(byte[] key) {
        return new int[]{read(key, 0), read(key, 4), read(key, 8), read(key, 12)};
    }

    private static int read(byte[] b, int i) {
        return ((b[i] & 0xff) << 24) | ((b[i + 1] & 0xff) << 16) | ((b[i + 2] & 0xff) << 8) | (b[i + 3] & 0xff);
    }

    private static void write(byte[] b, int i, int v) {
        b[i] = (byte) (v >>> 24);
        b[i + 1] = (byte) (v >>> 16);
        b[i + 2] = (byte) (v >>> 8);
        b[i + 3] = (byte) v;
    }
}
