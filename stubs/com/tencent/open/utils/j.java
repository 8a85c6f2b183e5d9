// Stand-in for the QQ Open SDK's string helpers (closed SDK), under the short name its caller
// uses.
package com.tencent.open.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class j {
    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String f(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(k(text))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** This app's version name, or "" when unknown. */
    public static String b(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** This app's label, or null when unknown. */
    public static String c(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? null : label.toString();
    }

    public static byte[] k(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** The bundle's string values as a URL query, key=value joined by '&'. */
    public static String a(Bundle params) {
        StringBuilder query = new StringBuilder();
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (value instanceof String) {
                if (query.length() > 0) {
                    query.append('&');
                }
                try {
                    query.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode((String) value, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return query.toString();
    }

    /** True for a non-empty string of digits. */
    public static boolean l(String text) {
        return text != null && text.matches("[0-9]+");
    }
}
