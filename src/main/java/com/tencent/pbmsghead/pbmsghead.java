/*
 * Defines the shared request and response header messages that other schemas embed as a nested
 * field, such as the head of PbUserInfo's uid messages. The response head carries a numeric result
 * plus an error string for the caller to check.
 */
package com.tencent.pbmsghead;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;

/**
 * PB-micro messages of pbmsghead.
 */
public final class pbmsghead {
    public static final class PbReqMsgHead extends MessageMicro<PbReqMsgHead> {
        public final PBUInt32Field uint32_platform_type = new PBUInt32Field(1);
        public final PBUInt32Field uint32_version = new PBUInt32Field(2);
        public final PBUInt32Field uint32_ext_mask = new PBUInt32Field(3);
        public final PBStringField device_id = new PBStringField(4);
    }

    public static final class PbRspMsgHead extends MessageMicro<PbRspMsgHead> {
        public final PBUInt32Field uint32_result = new PBUInt32Field(1);
        public final PBStringField string_err_msg = new PBStringField(2);
    }
}
