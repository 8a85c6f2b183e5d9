/*
 * Appends room, host, user, gender, app version and package query parameters to an activity URL.
 * It also reports whether an activity type lies in the range 20 to 28.
 */
package com.tencent.od.app.qixiactivity;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.od.ODApplication;
import com.tencent.od.core.ODCore;
import com.tencent.od.kernel.KernelFacade;

public final class ActivityUrlUtils {
    private static String packageName;
    private static String versionName;

    public static String buildActivityUrl(String url, long roomId, long hostId) {
        // A null or empty URL is returned unchanged.
        if (!TextUtils.isEmpty(url)) {
            // The package name and version are looked up once and kept in static fields. If the
            // lookup fails, versionName stays null and the lookup runs again on the next call.
            if (versionName == null) {
                packageName = ODApplication.getInstance().getPackageName();
                try {
                    versionName = ODApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0).versionName;
                } catch (PackageManager.NameNotFoundException exception) {
                    exception.printStackTrace();
                }
            }

            StringBuilder builder = new StringBuilder(url);


            // A URL that already holds a '?' gets '&', otherwise '?'. For example, "page" with
            // room 5 and host 7 becomes "page?roomid=5&hostid=7&uid=…".
            if (url.lastIndexOf('?') != -1) {
                builder.append("&");
            } else {
                builder.append("?");
            }
            builder.append("roomid=").append(roomId).append("&").append("hostid=").append(hostId).append("&").append("uid=").append(ODCore.getUid()).append("&").append("gender=").append(KernelFacade.getLoginUserInfo().getGender()).append("&").append("version=").append(versionName).append("&").append("package=").append(packageName);

            url = builder.toString();
        }

        return url;
    }

    public static boolean isKnownActivityType(int type) {
        // The non-short-circuit ORs compare every value, and the result is true exactly for 20
        // through 28.
        return false | type == 20 | type == 21 | type == 22 | type == 23 | type == 24 | type == 25 | type == 26 | type == 27 | type == 28;
    }
}
