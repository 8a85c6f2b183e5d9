package com.tencent.wns;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

/**
 * PB-micro messages of the WNS forward proxy: a business request wrapped with the account's A2
 * ticket, and the proxy's answer carrying the business reply.
 */
public final class ProtocolProxyWns {

    public static final class ForwardReq extends MessageMicro<ForwardReq> {
        public final PBUInt64Field uid = new PBUInt64Field(1);
        public final PBUInt64Field tinyid = new PBUInt64Field(2);
        public final PBUInt32Field platform = new PBUInt32Field(3);
        public final PBBytesField a2 = new PBBytesField(4);
        public final PBStringField version = new PBStringField(5);
        public final PBUInt32Field version_code = new PBUInt32Field(6);
        public final PBBytesField busi_buf = new PBBytesField(7);
    }

    public static final class ForwardRsp extends MessageMicro<ForwardRsp> {
        public final PBBytesField busi_buf = new PBBytesField(1);
    }
}
