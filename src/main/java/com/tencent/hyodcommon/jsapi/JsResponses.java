/*
 * Builds the text answers that the js bridge gives a page for device, network, version,
 * gift-switch and page-load queries. Each public method puts its values into a JSON object and
 * passes it to respond, which wraps it with the caller's func and seqid and retcode 0. A
 * JSONException, which org.json raises for non-finite numbers, is rethrown unchecked, so no answer
 * ever carries a failure retcode.
 */
package com.tencent.hyodcommon.jsapi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answers that the js bridge gives a page, as JSON text: {"func", "seqid", "retcode", "data"},
 * with retcode 0 and the asked-for values in data.
 */
public final class JsResponses {

    private JsResponses() {
    }

    /**
     * func and seqid are echoed back unchanged so the page can match the answer to its call. A
     * null value leaves that key out, because org.json's put removes a key whose value is null.
     */
    private static String respond(String func, String seqid, JSONObject data) {
        try {
            return new JSONObject().put("func", func).put("seqid", seqid).put("retcode", 0).put("data", data).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getDeviceInfo(String func, String seqid) {
        try {
            return respond(func, seqid, new JSONObject().put("platform", "android").put("model", Build.MODEL)
                    .put("brand", Build.BRAND).put("osVersion", Build.VERSION.RELEASE).put("sdkInt", Build.VERSION.SDK_INT));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** type is "wifi", "mobile" or "none". */
    public static String getNetworkInfo(Context context, String func, String seqid) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not connected counts as none. Any connected type other than
        // Wi-Fi, such as ethernet, is reported as mobile.
        String type = info == null || !info.isConnected() ? "none"
                : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        try {
            return respond(func, seqid, new JSONObject().put("type", type));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionInfo(Context context, String func, String seqid) {
        JSONObject data = new JSONObject();
        try {
            // Flag 0 asks only for the basic package fields. A NameNotFoundException for the app's
            // own package becomes an IllegalStateException, just as a JSON error does.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            data.put("versionName", info.versionName).put("versionCode", info.versionCode);
        } catch (PackageManager.NameNotFoundException | JSONException e) {
            throw new IllegalStateException(e);
        }
        return respond(func, seqid, data);
    }

    /** Gifts can be sent from pages in this app. */
    public static String getGiftSwitch(String func, String seqid) {
        try {
            return respond(func, seqid, new JSONObject().put("giftSwitch", 1));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The page's load times, in milliseconds since the epoch, and the first address it asked for. */
    public static String getPageLoadStamp(String func, String seqid, long firstRequestTime, long pageStartTime,
                                          long startStamp, String firstRequestUrl) {
        try {
            // The values go out as given, with no check, and a null firstRequestUrl leaves that
            // key out of data.
            return respond(func, seqid, new JSONObject().put("firstRequestTime", firstRequestTime)
                    .put("pageStartTime", pageStartTime).put("startStamp", startStamp).put("firstRequestUrl", firstRequestUrl));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
