/*
 * Wire messages for free gifts: GetFreeGiftReq asks about a room and sub room with a source value,
 * GetFreeGiftRsp returns result, the room pair and online_time, and GiveFreeGiftReq sends a gift
 * count from a user given by 64-bit uin and raw-bytes name.
 */
package com.tencent.freegiftsvr;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

/**
 * PB-micro messages of pbfreegiftsvr.
 */
public final class pbfreegiftsvr {
    public static final class GetFreeGiftReq extends MessageMicro<GetFreeGiftReq> {
        public final PBUInt32Field room_id = new PBUInt32Field(1);
        public final PBUInt32Field sub_room_id = new PBUInt32Field(2);
        public final PBUInt32Field source = new PBUInt32Field(3);
    }

    public static final class GetFreeGiftRsp extends MessageMicro<GetFreeGiftRsp> {
        public final PBUInt32Field result = new PBUInt32Field(1);
        /**
         * The room pair sits at tags 2 and 3 here but at 1 and 2 in the request; fields match by
         * tag, so the numbers cannot be swapped between the two.
         */
        public final PBUInt32Field room_id = new PBUInt32Field(2);
        public final PBUInt32Field sub_room_id = new PBUInt32Field(3);
        public final PBUInt32Field online_time = new PBUInt32Field(4);
    }

    public static final class GiveFreeGiftReq extends MessageMicro<GiveFreeGiftReq> {
        public final PBUInt64Field uin = new PBUInt64Field(1);
        public final PBBytesField user_name = new PBBytesField(2);
        public final PBUInt32Field room_id = new PBUInt32Field(3);
        public final PBUInt32Field sub_room_id = new PBUInt32Field(4);
        public final PBUInt32Field gift_num = new PBUInt32Field(5);
        public final PBUInt32Field source = new PBUInt32Field(6);
    }

    public static final class GiveFreeGiftRsp extends MessageMicro<GiveFreeGiftRsp> {
        public final PBUInt32Field result = new PBUInt32Field(1);
    }
}
