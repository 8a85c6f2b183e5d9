package com.tencent.pb;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

/**
 * PB-micro messages of ProtocalOperActivity.
 */
public final class ProtocalOperActivity {
    public static final class ActivityReq extends MessageMicro<ActivityReq> {
        public final PBUInt64Field uint64_last_update = new PBUInt64Field(1);
        public final PBUInt32Field uint32_version_code = new PBUInt32Field(2);
        public final PBUInt64Field uint64_uin = new PBUInt64Field(3);
        public final PBUInt64Field uint64_main_room_id = new PBUInt64Field(4);
        public final PBUInt64Field uint64_sub_room_id = new PBUInt64Field(5);
        public final PBUInt64Field uint64_anchor_uin = new PBUInt64Field(6);
    }
}
