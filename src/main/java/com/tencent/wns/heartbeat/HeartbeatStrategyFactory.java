/*
 * Hands out the default heartbeat strategy, a new SimpleHeartbeatStrategy per call.
 */
package com.tencent.wns.heartbeat;

public final class HeartbeatStrategyFactory {

    private HeartbeatStrategyFactory() {
    }

    public static HeartbeatStrategy getDefault() {
        return new SimpleHeartbeatStrategy();
    }
}
