/*
 * Schemas for a proxy's hello and login exchange. Each request carries a 32-bit uin, login adds
 * machinecode as raw bytes, and every reply has its result at field 1.
 */
package com.tencent.proxy;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;

/**
 * PB-micro messages of ProtocolProxy.
 */
public final class ProtocolProxy {
    public static final class SHelloReq extends MessageMicro<SHelloReq> {
        public final PBUInt32Field uin = new PBUInt32Field(1);
    }

    public static final class SHelloRsp extends MessageMicro<SHelloRsp> {
        public final PBUInt32Field result = new PBUInt32Field(1);
    }

    public static final class SLoginReq extends MessageMicro<SLoginReq> {
        public final PBUInt32Field uin = new PBUInt32Field(1);
        public final PBBytesField machinecode = new PBBytesField(2);
    }

    /**
     * The login reply pairs result with errMsg text, then profile data, with headlogo as raw bytes
     * and headtimestamp as a separate 32-bit value.
     */
    public static final class SLoginRsp extends MessageMicro<SLoginRsp> {
        public final PBUInt32Field result = new PBUInt32Field(1);
        public final PBStringField errMsg = new PBStringField(2);
        public final PBStringField nickname = new PBStringField(3);
        public final PBUInt32Field score = new PBUInt32Field(4);
        public final PBUInt32Field sex = new PBUInt32Field(5);
        public final PBBytesField headlogo = new PBBytesField(6);
        public final PBUInt32Field headtimestamp = new PBUInt32Field(7);
    }
}
