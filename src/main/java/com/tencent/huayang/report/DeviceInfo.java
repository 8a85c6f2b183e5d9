/*
 * Collects the identity fields that go into every report request: the caller's app id, key and
 * name, a fixed protocol version, and the device id, OS release, model and manufacturer read once
 * in the constructor. Any of these device values that comes back null is stored as an empty
 * string, so later code can copy them without null checks.
 */
package com.tencent.huayang.report;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public final class DeviceInfo {
    final String appId;
    final String appKey;
    final String appName;
    final int protocolVersion;
    final String deviceId;
    final String osVersion;
    final String deviceModel;
    final String manufacturer;

    public DeviceInfo(String appId, String appKey, String appName, Context context) {
        protocolVersion = 2;

        String deviceId = "";
        // Any exception while reading the device id, for example when the caller lacks the
        // phone-state permission, is swallowed and leaves the id as an empty string.
        try {
            TelephonyManager tele_mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tele_mgr.getDeviceId();
            if (deviceId == null) {
                deviceId = "";
            }
        } catch (Exception e) {
        }

        String deviceModel = Build.MODEL;
        if (deviceModel == null) {
            deviceModel = "";
        }

        String osVersion = Build.VERSION.RELEASE;
        if (osVersion == null) {
            osVersion = "";
        }

        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null) {
            manufacturer = "";
        }

        this.appId = appId;
        this.appKey = appKey;
        this.appName = appName;
        this.deviceId = deviceId;
        this.osVersion = osVersion;
        this.deviceModel = deviceModel;
        this.manufacturer = manufacturer;
    }
}
