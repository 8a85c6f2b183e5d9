package com.tencent.jungle.huayang.protocol;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBStringField;

/**
 * PB-micro messages of the enter-flash push (push packet type 2081).
 */
public final class PushEnterFlashProtos {
    /** The flash shown on entering: its parameters as one string. */
    public static final class PushEnterFlash extends MessageMicro<PushEnterFlash> {
        public final PBStringField data = new PBStringField(1);
    }
}
