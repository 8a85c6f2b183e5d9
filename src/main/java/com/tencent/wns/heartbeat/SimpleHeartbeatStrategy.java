/*
 * Fixed tables of heartbeat type codes. needsHeartbeat is true for 1, 2, 5, 6, 7 and 8, and
 * needsRetry is true for 1 to 5 and 7.
 */
package com.tencent.wns.heartbeat;

public final class SimpleHeartbeatStrategy extends HeartbeatStrategy {

    @Override
    public final boolean needsHeartbeat(byte type) {
        // Types 3 and 4 return false here, so they cause no period reset, even though they are
        // retried.
        switch (type) {
            case 1:
            case 2:
            case 5:
            case 6:
            case 7:
            case 8:
                return true;
        }
        return false;
    }

    @Override
    public final boolean needsRetry(byte type) {
        // Types 6 and 8 reset the period but are not retried.
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
                return true;
        }
        return false;
    }

    @Override
    public final String toString() {
        return "SimpleHeartbeatStrategy";
    }
}
