/*
 * Schema for a balance query: the request identifies the user and session as raw bytes plus a
 * session type and pay flag, and the reply returns a result code, the user id echoed back as
 * bytes, and a 32-bit balance.
 */
package com.tencent.pbtdian;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBUInt32Field;

/**
 * PB-micro messages of pbtdian.
 */
public final class pbtdian {
    public static final class GetBalanceReq extends MessageMicro<GetBalanceReq> {
        public final PBBytesField user_id = new PBBytesField(1);
        public final PBBytesField session_key = new PBBytesField(2);
        public final PBUInt32Field session_type = new PBUInt32Field(3);
        public final PBUInt32Field pay_flag = new PBUInt32Field(4);
    }

    public static final class GetBalanceRsp extends MessageMicro<GetBalanceRsp> {
        public final PBUInt32Field result = new PBUInt32Field(1);
        public final PBBytesField user_id = new PBBytesField(2);
        public final PBUInt32Field balance = new PBUInt32Field(3);
    }
}
