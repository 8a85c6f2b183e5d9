/*
 * Turns a subscribe reply from ODCSChannel into a single success or failure call on the main
 * thread. Success requires a zero transport error code, a reply that parses as SubScribeHostRsp,
 * and a zero errorCode inside that reply. Anything else, including onRawData, becomes onFailure.
 * Every callback call is posted through ODThreads.runOnMainThread, and every channel callback
 * returns true.
 */
package com.tencent.od.app.profilecard;

import android.util.Log;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.jungle.love.proto.nano.SubScribeHostRsp;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.common.ODThreads;
import com.tencent.od.common.log.ODLog;

public final class SubscribeResponseHandler implements ODCSChannel.SendCallback {

    final SubscribeManager manager;
    final SubscribeManager.SubscribeCallback callback;

    public SubscribeResponseHandler(SubscribeManager subscribeManager, SubscribeManager.SubscribeCallback subscribeCallback) {
        this.manager = subscribeManager;
        this.callback = subscribeCallback;
    }

    @Override
    public final boolean onDataWithStatus(byte[] bytes, byte[] bytes2, int cmd, int errorCode, String desc) {
        // Stays false unless every check below passes, so any skipped branch ends as a failure.
        boolean success = false;
        Log.d(SubscribeManager.TAG, "subscribe resp: eErrorCode = " + errorCode + ", cmd = " + cmd);
        if (errorCode == 0) {
            try {
                SubScribeHostRsp subScribeHostRsp = com.google.protobuf.nano.MessageNano.mergeFrom(new SubScribeHostRsp(), bytes, 0, bytes.length);

                Log.d(SubscribeManager.TAG, "subscribe resp : SubScribeHostRsp.errorCode = " + subScribeHostRsp.errorCode);
                if (subScribeHostRsp != null && subScribeHostRsp.errorCode == 0) {
                    success = true;
                }

            } catch (InvalidProtocolBufferNanoException e) {
                // A parse error is logged as fatal but is still reported to the caller as
                // onFailure.
                ODLog.logFatal(SubscribeManager.TAG, "SubScribeHostReq[CMD_SUB_HOST]协议返回错误");
            }
        }

        // Copied into a final local so the anonymous Runnable can read it.
        final boolean fSucess = success;
        ODThreads.runOnMainThread(new Runnable() {
            @Override
            public final void run() {
                if (fSucess) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        });
        return true;
    }

    @Override
    public final boolean onRawData(byte[] bytes, int i) {
        // Raw data is treated as a failure without being inspected.
        ODThreads.runOnMainThread(new Runnable() {
            @Override
            public final void run() {
                callback.onFailure();
            }
        });
        return true;
    }

}
