package com.tencent.base.util;

import android.util.Base64;

public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Base64 text of the bytes (no line breaks); null stays null. */
    public static String encode(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** Base64 text of the string's UTF-8 bytes; null stays null. */
    public static String encode(String text) {
        return text == null ? null : encode(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** The bytes of Base64 text; null for null or text that is not Base64. */
    public static byte[] decode(String text) {
        try {
            return text == null ? null : Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** A face id given as big-endian bytes; 0 for none. */
    public static int decodeFace(byte[] face) {
        int id = 0;
        for (int i = 0; face != null && i < face.length; i++) {
            id = (id << 8) | (face[i] & 0xff);
        }
        return id;
    }

    /** A nickname given as UTF-8 bytes; "" for none. */
    public static String decodeNickname(byte[] nick) {
        return nick == null ? "" : new String(nick, java.nio.charset.StandardCharsets.UTF_8);
    }
}
