/*
 * Implements NetworkSensor using the ConnectivityManager and TelephonyManager fetched once in the
 * constructor. getAccessPoint names the active connected network: "WIFI", or for other types the
 * extra info with the type name as fallback, or "None" when nothing is connected. getNetworkType
 * sorts the connection into "WIFI", "3G" or "2G". hasAvailableNetwork is derived from the access
 * point text, and getProxy returns null.
 */
package com.tencent.hy.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.qt.framework.network.NetworkSensor;

import java.net.InetSocketAddress;

/**
 * 获取网络状态的帮助类
 * 
 * 
 */
public final class NetworkStateSensor implements NetworkSensor {

    Context context;
    ConnectivityManager connectivityManager;
    TelephonyManager telephonyManager;

    public NetworkStateSensor(Context context) {
        this.context = context;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public String getAccessPoint() {
        String protocol;
        // Only an active network in the CONNECTED state counts; a network that is still connecting
        // gives "None".
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
            String typeName = info.getTypeName();
            protocol = typeName;
            // For any non-Wi-Fi type the extra info is preferred, falling back to the type name
            // when it is null or empty. The "WIFI" check ignores case.
            if (protocol != null && !protocol.equalsIgnoreCase("WIFI")) {
                protocol = info.getExtraInfo();
                if (protocol == null || protocol.equals("")) {
                    protocol = typeName;
                }
            }
        } else {
            protocol = "None";
        }
        return protocol;
    }

    /**
     * 获取当前网络环境
     * 
     * @return 网络环境#2G
     */
    @Override
    public String getNetworkType() {
        String protocol;
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
            int nType = info.getType();
            // The telephony subtype is read for every connected type but used only for
            // TYPE_MOBILE.
            int nSubType = telephonyManager.getNetworkType();
            if (nType == ConnectivityManager.TYPE_WIFI) {
                protocol = "WIFI";
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                switch (nSubType) {
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    // LTE falls in the "3G" bucket along with the listed types; every other mobile
                    // subtype, including unknown, falls to "2G".
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        protocol = "3G";
                        break;
                    default:
                        protocol = "2G";
                }
            } else {
                protocol = "2G";
            }
        } else {
            // Having no connection also reports "2G", so this value alone cannot tell offline from
            // slow mobile; hasAvailableNetwork makes that distinction.
            protocol = "2G";
        }
        return protocol;
    }

    @Override
    public InetSocketAddress getProxy() {
        return null;
    }


    @Override
    public boolean hasAvailableNetwork() {
        String ap = getAccessPoint();
        // The network counts as available when the access point is non-empty and is not the
        // literal "None" that getAccessPoint returns when disconnected.
        return !TextUtils.isEmpty(ap) && !ap.equals("None");
    }

}
