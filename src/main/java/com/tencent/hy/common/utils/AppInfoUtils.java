/*
 * Static helpers that report facts about the running app and device. The version name and version
 * code are read from the package manager once and then kept in public static fields; SkinUtils
 * reads the version code through getVersionCode. getDeviceId builds a 32-digit hex string from
 * telephony and settings values. buildRequestParams appends the signed-in account's uin and hex
 * client key to a URI. The remaining methods check whether the app's process or a given activity
 * is in front, and find the first non-loopback IPv4 address.
 */
package com.tencent.hy.common.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.hy.common.service.AppServiceRegistry;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.AccountManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * 应用相关基本信息的工具
 *
 */
public final class AppInfoUtils {
    /** key:versionName */
    public static String versionName = "";
    /** key:versionCode */
    public static int cachedVersionCode = 0;

    /**
     * 获取 App 版本号
     */
    public static String getVersionName(Context context) {
        // An empty value marks "not loaded". A failed lookup, or one that yields a null or empty
        // name, is retried on the next call. Any exception is swallowed and the current field
        // value is returned, which is initially "".
        try {
            if (TextUtils.isEmpty(versionName)) {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = packageInfo.versionName;
            }
        } catch (Exception e) {
            // do nothing
        }
        return versionName;
    }

    /**
     * @see android.content.pm.PackageInfo#versionCode
     */
    public static int getVersionCode(Context context) {
        // 0 marks "not loaded", so an app whose versionCode really is 0 queries again on every
        // call. If the package is not found, 0 is returned.
        try {
            if (cachedVersionCode == 0) {
                cachedVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // do nothing
        }
        return cachedVersionCode;
    }

    /**
     * 获取当前设备的设备号
     *
     * @return String 当前设备的设备号
     */
    public static String getDeviceId() {
        // The context comes from the ServiceRegistry singleton, so that registry must hold a
        // context before this is called.
        Context context = ServiceRegistry.getInstance().context;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Appending "" turns a null result into the text "null", so hashCode is always called on a
        // non-null string.
        String did1 = tm.getDeviceId() + "";
        String did2 = tm.getSimSerialNumber() + "";
        String did3 = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "";
        // The ANDROID_ID hash fills the UUID's high 64 bits. The device-id hash, shifted left 32,
        // is ORed with the SIM serial hash to form the low 64 bits.
        long mostSigBits = did3.hashCode();
        long leastSigBits = did2.hashCode() | ((long) did1.hashCode() << 32);
        // UUID.toString gives 8-4-4-4-12 lowercase hex groups; removing the dashes leaves 32 hex
        // characters.
        return new UUID(mostSigBits, leastSigBits).toString().replaceAll("-", "");
    }

    /**
     * 拼凑请求时需要的登录态参数信息
     */
    public static String buildRequestParams(String uri) {
        int keyIndex = 19;

        // If there is no account, or its userInfo or accountManager is null, uin stays 0 and the
        // key stays "".
        Account account = (Account) AppServiceRegistry.getInstance().get("account_service");
        long uin = 0L;
        String keyStr = "";
        if (null != account && null != account.userInfo && null != account.accountManager) {
            uin = account.userInfo.uin;
            // The key bytes are read from the AccountManager singleton; account.accountManager is
            // only checked for null.
            if (null != AccountManager.getInstance().clientKeyBytes) {
                byte[] keyBytes = AccountManager.getInstance().clientKeyBytes;
                if (null != keyBytes && keyBytes.length > 0) {
                    // Each byte becomes two lowercase hex digits. Masking with 0xff prints
                    // negative bytes as unsigned, so -1 gives "ff" and 10 gives "0a". The capacity
                    // is twice the byte count.
                    StringBuilder sb = new StringBuilder(keyBytes.length << 1);
                    for (int ii = 0; ii < keyBytes.length; ++ii) {
                        sb.append(String.format("%02x", keyBytes[ii] & 0xff));
                    }

                    keyStr = sb.toString();
                }
            }
        }

        // The parameters are appended with no separator, so uri must already end in "?" or "&".
        // Example: "x?" with uin 123 and no key gives
        // "x?keyindex=19&daid=396&clientuin=123&clientkey=".
        return uri
                + String.format("keyindex=%d&daid=396&clientuin=%d&clientkey=%s", keyIndex, uin, keyStr);
    }

    // 应用是否处于 Foreground（无论是否在屏幕上，该 App 进程是否为 Foreground 进程）
    public static boolean isAppInForeground(Context context) {
        // Only the process whose name equals the package name is checked. The result is true only
        // for IMPORTANCE_FOREGROUND, and false when no process matches.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    // 应用是否有前台 Activity（即应用在屏幕上）
    public static boolean isTopActivity(Context context, Class<?> activityClass) {
        // Only the top task is requested. The result is true only when both the package and the
        // class name of its top activity match.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        if (taskList.size() > 0) {
            ComponentName cn = taskList.get(0).topActivity;
            if (cn.getPackageName().equals(context.getPackageName())
                    && cn.getClassName().equals(activityClass.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取本机IP地址
     */
    public static String getLocalIpAddress() {
        try {
            // Walks every interface and every address on it, and returns the first one that is not
            // loopback and whose text form is IPv4; IPv6 addresses are skipped. Returns "" when
            // nothing matches or a SocketException occurs.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ipaddress = inetAddress.getHostAddress();
                        if (ipaddress != null && InetAddressUtils.isIPv4Address(ipaddress)) {
                            Logger2.info("BasicUtils", "getLocalIPAddress" + ipaddress);

                            return ipaddress;
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            Logger2.error("getLocalIPAddress Error", ex.toString());
        }

        return "";
    }
}
