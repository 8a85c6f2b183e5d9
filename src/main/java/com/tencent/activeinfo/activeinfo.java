/*
 * Wire messages for picking up an active package: the request sends activity type and subtype,
 * client type, session bytes, pf and a 64-bit roomid, and the response answers with result,
 * active_type and status.
 */
package com.tencent.activeinfo;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

/**
 * PB-micro messages of activeinfo.
 */
public final class activeinfo {
    public static final class PickupActivePkgReq extends MessageMicro<PickupActivePkgReq> {
        public final PBUInt32Field active_type = new PBUInt32Field(1);
        public final PBUInt32Field active_sub_type = new PBUInt32Field(2);
        public final PBUInt32Field client_type = new PBUInt32Field(3);
        public final PBBytesField session_type = new PBBytesField(4);
        public final PBBytesField session_key = new PBBytesField(5);
        public final PBBytesField pf = new PBBytesField(6);
        public final PBUInt64Field roomid = new PBUInt64Field(7);
    }

    public static final class PickupActivePkgRsp extends MessageMicro<PickupActivePkgRsp> {
        public final PBUInt32Field result = new PBUInt32Field(1);
        /**
         * active_type is tag 2 here but tag 1 in the request, so the two share a name, not a field
         * number.
         */
        public final PBUInt32Field active_type = new PBUInt32Field(2);
        public final PBUInt32Field status = new PBUInt32Field(3);
    }
}
