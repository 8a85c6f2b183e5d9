/*
 * Reply schemas from a push server. One answers a device report with a result, the user id, the
 * device token and the device type; the other answers a message retrieval with a result, a 64-bit
 * msg_id and the user id.
 */
package com.tencent.pushsvr;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

/**
 * PB-micro messages of ProtocolPushSvr.
 */
public final class ProtocolPushSvr {
    public static final class ReportUserDeviceInfoRsp extends MessageMicro<ReportUserDeviceInfoRsp> {
        public final PBUInt32Field result = new PBUInt32Field(1);
        public final PBUInt64Field user_id = new PBUInt64Field(2);
        public final PBStringField dev_token = new PBStringField(3);
        public final PBUInt32Field dev_type = new PBUInt32Field(4);
    }

    public static final class RetrieveMessageExtResp extends MessageMicro<RetrieveMessageExtResp> {
        public final PBUInt32Field result = new PBUInt32Field(1);
        public final PBUInt64Field msg_id = new PBUInt64Field(2);
        public final PBUInt64Field user_id = new PBUInt64Field(3);
    }
}
