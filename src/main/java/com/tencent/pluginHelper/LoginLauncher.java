/*
 * Launches the login activity through ODLoaderActivity with a bundle built from AccountManager's
 * auth id, auth key, host id and profile. startLogin sends it for a room; startProfile adds an
 * activity to start after login and that activity's own bundle. Both entry points stop with a
 * toast when the network is unreachable or the auth id or key is missing. The static helpers
 * supply the app id, the channel id, the path of a channel file, and, through reflection, a
 * Context held inside a Context of the class named by PLUGIN_LOADER_CLASS_NAME.
 */
package com.tencent.pluginHelper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.NetworkMonitor;
import com.tencent.hy.common.utils.NetworkStatus;
import com.tencent.hy.common.utils.UiUtil;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.kernel.account.UserProfile;
import com.tencent.hy.module.startup.ODLoaderActivity;
import com.tencent.od.app.newloginprocess.kernel.login.ServerEnvironment;

import java.io.File;
import java.lang.reflect.Field;

public final class LoginLauncher {
    private static final String PLUGIN_LOADER_CLASS_NAME =
            "com.tencent.hydevteam.pluginframework.pluginloader.sixgod.origin.apkmanager.SixGodAppContext";

    /**
     * hostId goes into the bundle as roomid, while the account's own host id goes in as hostid;
     * fromid comes from the configured channel.
     */
    public static void startLogin(Activity activity, long hostId) {
        if (NetworkMonitor.getNetworkStatus() == NetworkStatus.NotReachable
                || AccountManager.getInstance().getAuthId() == null
                || AccountManager.getInstance().getAuthKey() == null) {
            UiUtil.showToast("请检查网络连接", true);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("vastype", 2);
        bundle.putInt("authtype", 1);
        bundle.putString("appid", getAppId());
        bundle.putInt("fromid", getChannelId());
        bundle.putLong("roomid", hostId);
        bundle.putString("authid", AccountManager.getInstance().getAuthId());
        bundle.putString("authkey", AccountManager.getInstance().getAuthKey());
        bundle.putLong("hostid", AccountManager.getInstance().getHostId());
        putProfile(bundle);
        ODLoaderActivity.launch(activity, "com.tencent.od.app.newloginprocess.LoginActivity", null, bundle);
    }

    public static void startProfile(final Activity activity, long userQQ) {
        if (NetworkMonitor.getNetworkStatus() == NetworkStatus.NotReachable
                || AccountManager.getInstance().getAuthId() == null
                || AccountManager.getInstance().getAuthKey() == null) {
            UiUtil.showToast("请检查网络连接", true);
            return;
        }

        Bundle login_succ_launch_activity_bundle;
        Bundle loginBundle = new Bundle();
        loginBundle.putInt("vastype", 2);
        loginBundle.putInt("authtype", 1);
        loginBundle.putString("appid", getAppId());
        // Unlike startLogin, fromid is fixed at 123 here rather than taken from the channel.
        loginBundle.putInt("fromid", 123);
        loginBundle.putString("authid", AccountManager.getInstance().getAuthId());
        loginBundle.putString("authkey", AccountManager.getInstance().getAuthKey());
        loginBundle.putLong("hostid", AccountManager.getInstance().getHostId());
        putProfile(loginBundle);
        String login_succ_launch_activity = "com.tencent.od.app.profilecard.ProfileActivity";
        // The login activity is told which activity to start after login and, under the key set
        // below, the bundle to give it, which carries userQQ.
        loginBundle.putString("login_succ_launch_activity", login_succ_launch_activity);

        Bundle values = new Bundle();
        values.putLong("ProfileNewActivity_userQQ", userQQ);
        login_succ_launch_activity_bundle = values;

        loginBundle.putBundle("login_succ_launch_activity_bundle", login_succ_launch_activity_bundle);
        ODLoaderActivity.launch(activity, "com.tencent.od.app.newloginprocess.LoginActivity",
                "com.tencent.od.app.profilecard.ProfileActivity", loginBundle);

    }

    /**
     * The hy account's nickname and gender, under UserProfile's keys: the od login registers a user
     * new to od with them.
     */
    private static void putProfile(Bundle bundle) {
        UserProfile profile = AccountManager.getInstance().userProfile;
        if (profile != null) {
            bundle.putString("nickname", profile.nickname);
            // Stores the enum ordinal, so reordering the gender constants changes the number the
            // reader sees; with no profile loaded both keys are left out.
            bundle.putInt("gender", profile.gender.ordinal());
        }
    }

    public static File getChannelIniFile(Context context) {
        // getDir creates the private directory when it is missing; channel.ini itself is not
        // created, only its path is returned.
        File dir = context.getDir("Hy", Context.MODE_PRIVATE);
        String p = dir.getPath() + File.separator + "channel.ini";
        return new File(p);
    }

    /**
     * The od app id the od login is asked for: the od.appId system property, else the app id of
     * the od's public server environment.
     */
    static String getAppId() {
        return System.getProperty("od.appId", ServerEnvironment.PUBLIC.getAppIdString());
    }

    private static int getChannelId() {
        // Falls back to 123 when the channel is not a decimal int, e.g. "42" gives 42 and "abc"
        // gives 123; a null channel also makes parseInt throw NumberFormatException and takes the
        // same path.
        int id = 123;
        try {
            id = Integer.parseInt(AppConfig.getChannel());
        } catch (NumberFormatException e) {
            Logger2.info("pluginUtils", "parse channel id " + AppConfig.getChannel() + " to integer error");
        }
        return id;
    }

    /**
     * Returns the Context held in field mHostContext when context is exactly SixGodAppContext, matched
     * by canonical name, so subclasses do not match. Any other Context, or an absent or unreadable
     * field, gives null.
     */
    public static Context getHostContext(Context context) {
        if (context.getClass().getCanonicalName().equals(PLUGIN_LOADER_CLASS_NAME)) {
            for (Field field : context.getClass().getDeclaredFields()) {
                if (field.getName().equals("mHostContext")) {
                    // getDeclaredFields includes private fields. Without setAccessible the get
                    // below would throw IllegalAccessException, which here is only printed and
                    // ends in null.
                    field.setAccessible(true);

                    try {
                        return (Context)field.get(context);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }
}
