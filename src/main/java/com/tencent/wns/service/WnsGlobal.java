package com.tencent.wns.service;

import android.os.Bundle;
import android.os.SystemClock;

import com.tencent.wns.data.ClientInfo;
import com.tencent.wns.data.Const;
import com.tencent.wns.log.WnsLog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The WNS service's process-wide state: the client's info, the extras that the client sets
 * (the server address under "wns.debug.ip", the background flag under "idle.timespan") and how
 * long the service has run.
 */
public final class WnsGlobal {

    public enum RuntimeState {
        Foreground,
        Background
    }

    public static final String SERVER_ADDRESS_KEY = "wns.debug.ip";
    public static final String BACKGROUND_KEY = "idle.timespan";
    public static final String DOMAINS_KEY = "wt.domains";

    private static volatile ClientInfo clientInfo = new ClientInfo();
    private static final Map<String, String> extras = new ConcurrentHashMap<String, String>();
    private static volatile long startTime = SystemClock.elapsedRealtime();

    private static final WnsGlobal INSTANCE = new WnsGlobal();
    /** How the business signs in; set through the "wns.business.type" extra (IM or SIMPLE). */
    public volatile Const.BusinessType businessType = Const.BusinessType.SIMPLE;

    private WnsGlobal() {
    }

    public static WnsGlobal getInstance() {
        return INSTANCE;
    }

    /** Takes the settings that a wtlogin auth request brings as extras. */
    public static void setGlobalArgs(Bundle args) {
        if (args != null) {
            for (String key : args.keySet()) {
                setExtra(key, String.valueOf(args.get(key)));
            }
        }
    }

    /** True when the "wns.wakelock.disabled" extra is "true": heartbeats then take no wake lock. */
    public static boolean isWakeLockDisabled() {
        return Boolean.parseBoolean(extras.get("wns.wakelock.disabled"));
    }

    public static ClientInfo getClientInfo() {
        return clientInfo;
    }

    static void setClientInfo(ClientInfo info) {
        if (info != null) {
            clientInfo = info;
        }
    }

    /** A null value removes the extra. */
    static void setExtra(String key, String value) {
        WnsLog.info("WnsGlobal", "extra " + key + " = " + value);
        if (key == null) {
            return;
        }
        if (value == null) {
            extras.remove(key);
        } else {
            extras.put(key, value);
            if ("wns.business.type".equals(key)) {
                INSTANCE.businessType = Const.BusinessType.valueOf(value);
            }
        }
    }

    /** "host:port" of the WNS access server, or null when none is set. */
    public static String getServerAddress() {
        String addr = extras.get(SERVER_ADDRESS_KEY);
        return addr == null || addr.trim().isEmpty() ? null : addr.trim();
    }

    /** The web domains whose tickets a QQ login also asks for (the "wt.domains" extra, comma-separated), null when none. */
    public static List<String> getDomains() {
        String domains = extras.get(DOMAINS_KEY);
        return domains == null || domains.trim().isEmpty() ? null : Arrays.asList(domains.trim().split("\\s*,\\s*"));
    }

    public static RuntimeState getRuntimeState() {
        return Boolean.parseBoolean(extras.get(BACKGROUND_KEY)) ? RuntimeState.Background : RuntimeState.Foreground;
    }

    public static boolean isBackground() {
        return getRuntimeState() == RuntimeState.Background;
    }

    static void markStarted() {
        startTime = SystemClock.elapsedRealtime();
    }

    /** Milliseconds since the service started. */
    public static long getRunningTime() {
        return SystemClock.elapsedRealtime() - startTime;
    }
}
