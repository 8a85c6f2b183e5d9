package com.tencent.od.app.qixiactivity;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.od.ODApplication;
import com.tencent.od.core.ODCore;
import com.tencent.od.kernel.KernelFacade;

/**
 * Builds activity page URLs with room, host and user parameters.
 */
public final class ActivityUrlUtils {
    private static String packageName;
    private static String versionName;

    /**
     * A null or empty url is returned unchanged. Otherwise, for example, "a?x=1" with room 5 and
     * host 7 becomes "a?x=1&roomid=5&hostid=7&uid=…&gender=…&version=…&package=…". Values are
     * appended as they are, without encoding.
     */
    public static String buildActivityUrl(String paramString, long paramLong1, long paramLong2) {
        if (!TextUtils.isEmpty(paramString)) {
            // Package and version are read once into statics. If the lookup fails, versionName
            // stays null, so it is retried next call and "null" is appended meanwhile.
            if (versionName == null) {
                packageName = ODApplication.getInstance().getPackageName();
                try {
                    versionName = ODApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0).versionName;
                } catch (PackageManager.NameNotFoundException exception) {
                    exception.printStackTrace();
                }
            }

            StringBuilder localStringBuilder = new StringBuilder(paramString);


            // A '?' anywhere in the url switches the separator to '&'.
            if (paramString.lastIndexOf('?') != -1) {
                localStringBuilder.append("&");
            } else {
                localStringBuilder.append("?");
            }
            localStringBuilder.append("roomid=").append(paramLong1).append("&").append("hostid=").append(paramLong2).append("&").append("uid=").append(ODCore.getUid()).append("&").append("gender=").append(KernelFacade.getLoginUserInfo().getGender()).append("&").append("version=").append(versionName).append("&").append("package=").append(packageName);

            paramString = localStringBuilder.toString();
        }

        return paramString;
    }

    /**
     * True only for 20 through 28 inclusive.
     */
    public static boolean isKnownActivityType(int paramInt) {
        boolean bool = false | paramInt == 20 | paramInt == 21 | paramInt == 22 | paramInt == 23 | paramInt == 24 | paramInt == 25 | paramInt == 26 | paramInt == 27 | paramInt == 28;
        return bool;
    }
}
