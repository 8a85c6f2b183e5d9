/*
 * Maps the system's active network to a NetworkType, reaching the system through the application
 * context that AppContextProvider holds.
 */
package com.tencent.base.os.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.base.AppContextProvider;
import com.tencent.base.os.info.NetworkType;

public final class NetworkMonitor {

    private NetworkMonitor() {
    }

    /** The type of the active network, NONE when there is none or it is not connected. */
    public static NetworkType getNetworkType() {
        // AppContextProvider.init must have run first, because getSystemService dereferences the
        // stored application.
        ConnectivityManager cm = (ConnectivityManager) AppContextProvider.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is still connecting also counts as NONE.
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.MOBILE;
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.ETHERNET;
            // Any other connectivity type, such as Bluetooth or VPN, is reported as OTHERS.
            default:
                return NetworkType.OTHERS;
        }
    }
}
