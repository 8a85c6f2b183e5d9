/*
 * Kinds of network that NetworkMonitor reports; NONE means no connected active network.
 */
package com.tencent.base.os.info;

public enum NetworkType {
    NONE,
    WIFI,
    MOBILE,
    ETHERNET,
    OTHERS
}
