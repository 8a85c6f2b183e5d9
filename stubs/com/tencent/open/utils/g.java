// Stand-in for the QQ Open SDK's installed-app checks (closed SDK), under the short name its caller
// uses.
package com.tencent.open.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class g {
    private static final String QQ = "com.tencent.mobileqq";

    /** The version name of an installed package, or null. */
    public static String a(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Whether the installed QQ can sign the user in (single sign-on). */
    public static boolean a(Context context) {
        return c(context, "4.1") >= 0;
    }

    /** Compares the installed QQ's version with the given one: below 0 when older or missing. */
    public static int c(Context context, String version) {
        String installed = a(context, QQ);
        if (installed == null) {
            return -1;
        }
        String[] have = installed.split("\\.");
        String[] want = version.split("\\.");
        for (int k = 0; k < Math.max(have.length, want.length); k++) {
            int diff = number(have, k) - number(want, k);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int k) {
        try {
            return k < parts.length ? Integer.parseInt(parts[k].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
