/*
 * Converts between hex text and byte arrays, two characters per byte, and defines plain holders
 * for login session data used by LoginCallback. The two conversions are independent static methods
 * with no shared state, and hexStringToBytes relies on hexCharToNibble for each character.
 */
package com.tencent.hy.kernel.login.common;

//十六进制转换的工具类
public final class HexUtils {

    /**
     * Throws a RuntimeException when object is null, and otherwise returns with no effect.
     */
    public static void requireNotNull(final Object object) {//不为空
        if (object == null) {
            throw new RuntimeException("CANN NOT BE NULL! PLEASE CONTACT JDOE");
        }
    }

    /**
     * Returns null for null or empty input. Otherwise it reads pairs with the high nibble first,
     * so "1aF0" gives {0x1A, 0xF0}. The length is halved by integer division, so a trailing odd
     * character is never read.
     */
    public static byte[] hexStringToBytes(final String hexString) {

        byte[] bytes = null;
        if (hexString != null && !hexString.equals("")) {
            bytes = new byte[hexString.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                char hexChar1 = hexString.charAt(i << 1);
                char hexChar2 = hexString.charAt((i << 1) + 1);
                bytes[i] = (byte) ((hexCharToNibble(hexChar1) << 4) + hexCharToNibble(hexChar2));
            }
        }
        return bytes;
    }

    /**
     * Characters outside 0-9, a-f and A-F map to 0 rather than failing; for example, 'c' gives 99
     * - 97 + 10 = 12.
     */
    private static byte hexCharToNibble(char hexChar) {
        byte result = 0;
        if (hexChar >= '0' && hexChar <= '9') {
            result = (byte) (hexChar - 48);
        } else if (hexChar >= 'a' && hexChar <= 'f') {
            result = (byte) (hexChar - 97 + 10);
        } else if (hexChar >= 'A' && hexChar <= 'F') {
            result = (byte) (hexChar - 65 + 10);
        }
        return result;
    }

    public static String bytesToHexString(final byte[] bytes) {
        String result = "";
        if (bytes == null) {
            result = "";
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xff turns a negative byte into 0..255, so -1 prints as "ff". A
                // value below 16, such as 5, gives one digit and gets a leading '0'.
                int value = bytes[i] & 0xff;
                String hexValue = Integer.toHexString(value);
                if (hexValue.length() == 1) {
                    stringBuilder.append('0');
                }
                stringBuilder.append(hexValue);
            }
            result = stringBuilder.toString();
        }
        return result;
    }

    public static class LoginDataBase {
        public byte[] sessionId;
        public byte[] sessionKey;
        public long timestamp = 0;
        public long uin = 0;
        public byte[] ticket;
        public byte[] token;
        public Object extra;//附加字段
    }

    public static final class LoginDataSimple extends LoginDataBase {
    }

    public static final class LoginDataEx extends LoginDataBase {
        public String account;
        public String nickname;
    }


}
