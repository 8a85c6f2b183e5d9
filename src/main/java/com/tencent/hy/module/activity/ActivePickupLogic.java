/*
 * Builds a pickup request for an activity package and turns the reply into a PickupCallback call.
 * pickupActivePkg fills a PickupActivePkgReq from its arguments and wraps it in a CsRequest with a
 * response handler and a timeout handler, then attaches the message. The handlers hold the only
 * reference to the caller's callback. The response handler decodes PickupActivePkgRsp and forwards
 * result, activity type and status, while a timeout only logs.
 */
package com.tencent.hy.module.activity;

import com.tencent.activeinfo.activeinfo;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.CsRequest;
import com.tencent.hy.kernel.cs.ResponseCallback;
import com.tencent.hy.kernel.cs.TimeoutCallback;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;

/**
 * 领取礼包协议
 */
public final class ActivePickupLogic {

    /**
     * Receives one decoded pickup reply: result becomes 1 when the reply omits it, and activeType
     * and status become 0 when they are omitted.
     */
    public interface PickupCallback {
        void onPickupResult(int result, int activeType, int status);
    }

    /**
     * 调用该方法后，该类对象可以立即释放
     * @param activeType 活动ID
     * @param type skey或token
     * @param skey skey的值
     * @param pf qq还是hy
     * @param sid 房间号，传0则不设置
     * @param callback PickupCallback
     * @return 总是返回true
     */
    public final boolean pickupActivePkg(int activeType, String type, String skey, String pf, long sid, final PickupCallback callback) {
        activeinfo.PickupActivePkgReq req = new activeinfo.PickupActivePkgReq();
        req.active_type.set(activeType);
        req.active_sub_type.set(1);
        req.client_type.set(2);
        req.session_type.set(ByteStringMicro.copyFromUtf8(type));
        req.session_key.set(ByteStringMicro.copyFromUtf8(skey));
        req.pf.set(ByteStringMicro.copyFromUtf8(pf));
        // A zero sid leaves roomid unset, so the field stays absent instead of carrying 0.
        if(sid != 0) {
            req.roomid.set(sid);
        }

        CsRequest csRequest = new CsRequest();
        csRequest.cmd = 16400;
        csRequest.subCmd = 3;
        csRequest.responseCallback = new ResponseCallback() {
            @Override
            public final void onResponse(byte[] bytes) {
                activeinfo.PickupActivePkgRsp rsp = new activeinfo.PickupActivePkgRsp();
                int ret = 0, active_type = 0, status = 0;
                try {
                    rsp.mergeFrom(bytes);
                    // A missing result is read as 1, so only a reply that explicitly carries 0
                    // looks like success to callers that test for zero.
                    ret = rsp.result.has() ? rsp.result.get() : 1;
                    active_type = rsp.active_type.has() ? rsp.active_type.get() : 0;
                    status = rsp.status.has() ? rsp.status.get() : 0;
                    if (callback != null) {
                        callback.onPickupResult(ret, active_type, status);
                    }
                } catch (InvalidProtocolBufferMicroException e) {
                    e.printStackTrace();
                }
            }
        };

        // A timeout ends with a log line only: callers get no onPickupResult, so any state they
        // set before the request stays as it was.
        csRequest.timeoutCallback = new TimeoutCallback() {
            @Override
            public final void onTimeout() {
                Logger2.info("ActiveLogic","pickupActivePkg timeout");
            }
        };
        csRequest.withMessage(req);
        return true;
    }
}
