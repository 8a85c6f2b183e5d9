package com.tencent.od.app.gift;

import com.tencent.od.common.log.ODLog;

/**
 * Callbacks of the VIP seat requests (SeatRequestApi).
 */
public final class RequestCallbacks {
    private RequestCallbacks() {
    }

    /**
     * The result of one seat request. flags picks when onResult runs: bit 1 before the reply is
     * applied to the room, bit 2 after it (the default). A nonzero error code goes on to onError;
     * a request that was not answered goes to onTimeout.
     */
    public static class SeatCallback {
        public int flags = 2;

        public void onResult(int cmd, int errorCode, String msg) {
            if (errorCode != 0) {
                onError(cmd, errorCode, msg);
            }
        }

        public void onError(int cmd, int errCode, String errMsg) {
            ODLog.logDebug("ODSeatRequest", cmd + " errCode:" + errCode + " errMsg:" + errMsg);
        }

        public void onTimeout(int cmd) {
            ODLog.logDebug("ODSeatRequest", cmd + " time out!");
        }
    }
}
