/*
 * Schemas for exchanging login credentials (a qq_uin with a token, or a wx_openid) for a uid, plus
 * a reply carrying a numeric config. The uid messages embed pbmsghead's request and response heads
 * as nested messages at field 1.
 */
package com.tencent.pbuserinfo;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBoolField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

/**
 * PB-micro messages of PbUserInfo.
 */
public final class PbUserInfo {
    public static final class RspMaxNumberConfig extends MessageMicro<RspMaxNumberConfig> {
        public final PBUInt32Field max_qq_number = new PBUInt32Field(1);
        public final PBUInt32Field update_interval = new PBUInt32Field(2);
    }

    public static final class UidInfoReq extends MessageMicro<UidInfoReq> {
        /**
         * withTag(1) gives the nested head its field number; device_id appears both here at field
         * 2 and inside the head at field 4, as separate values.
         */
        public final com.tencent.pbmsghead.pbmsghead.PbReqMsgHead head = new com.tencent.pbmsghead.pbmsghead.PbReqMsgHead().withTag(1);
        public final PBStringField device_id = new PBStringField(2);
        public final PBUInt32Field appid = new PBUInt32Field(3);
        public final PBUInt64Field qq_uin = new PBUInt64Field(4);
        public final PBStringField token = new PBStringField(5);
        public final PBStringField wx_openid = new PBStringField(6);
    }

    public static final class UidInfoRsp extends MessageMicro<UidInfoRsp> {
        /**
         * The head carries the result and error text; the body adds the exchanged_uid flag, the
         * 32-bit uint32_uid, the 64-bit uint64_tinyid and three string values.
         */
        public final com.tencent.pbmsghead.pbmsghead.PbRspMsgHead head = new com.tencent.pbmsghead.pbmsghead.PbRspMsgHead().withTag(1);
        public final PBBoolField exchanged_uid = new PBBoolField(2);
        public final PBUInt32Field uint32_uid = new PBUInt32Field(3);
        public final PBUInt64Field uint64_tinyid = new PBUInt64Field(4);
        public final PBStringField string_st = new PBStringField(5);
        public final PBStringField string_st_key = new PBStringField(6);
        public final PBStringField string_a2 = new PBStringField(7);
    }
}
