/*
 * Anchor status query. GetAnchorStatusReq sends a repeated list of 64-bit uins and a type.
 * GetAnchorStatusRsp returns a result with a repeated list of AnchorStatusInfo, each giving a uin,
 * a room id, a subroom id and a status.
 */
package com.tencent.pb;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBRepeatField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

/**
 * PB-micro messages of Protocol_0x221_AnchorStatus.
 */
public final class Protocol_0x221_AnchorStatus {
    public static final class AnchorStatusInfo extends MessageMicro<AnchorStatusInfo> {
        public final PBUInt64Field uin = new PBUInt64Field(1);
        public final PBUInt32Field room_id = new PBUInt32Field(2);
        public final PBUInt32Field subroom_id = new PBUInt32Field(3);
        public final PBUInt32Field status = new PBUInt32Field(4);
    }

    public static final class GetAnchorStatusReq extends MessageMicro<GetAnchorStatusReq> {
        /**
         * Built with PBRepeatField.uint64, so uin_list holds Long values; an empty list encodes no
         * entries.
         */
        public final PBRepeatField<Long> uin_list = PBRepeatField.uint64(1);
        public final PBUInt32Field type = new PBUInt32Field(2);
    }

    public static final class GetAnchorStatusRsp extends MessageMicro<GetAnchorStatusRsp> {
        public final PBUInt32Field result = new PBUInt32Field(1);
        public final PBRepeatMessageField<AnchorStatusInfo> info_list = new PBRepeatMessageField<AnchorStatusInfo>(2, AnchorStatusInfo.class);
    }
}
