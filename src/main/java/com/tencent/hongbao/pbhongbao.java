/*
 * Defines two request and response pairs: one sends a gift, given type, money, session and room
 * fields, and the other fetches a configuration for a room and sub-room. It also defines the item
 * record that the configuration response repeats. Field numbers are wire tags, so they must stay
 * as peers expect.
 */
package com.tencent.hongbao;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

/**
 * PB-micro messages of pbhongbao.
 */
public final class pbhongbao {
    public static final class GiveHongbaoGiftReq extends MessageMicro<GiveHongbaoGiftReq> {
        public final PBUInt32Field hongbao_type = new PBUInt32Field(1);
        public final PBUInt32Field money = new PBUInt32Field(2);
        public final PBUInt32Field source = new PBUInt32Field(3);
        public final PBUInt32Field session_type = new PBUInt32Field(4);
        /**
         * session_key is bytes, while anchor_name and bless_message are strings, so the key
         * travels as raw octets with no UTF-8 text decoding.
         */
        public final PBBytesField session_key = new PBBytesField(5);
        public final PBUInt32Field room_id = new PBUInt32Field(6);
        public final PBUInt32Field sub_room_id = new PBUInt32Field(7);
        public final PBStringField anchor_name = new PBStringField(8);
        /**
         * anchor_uin is 64-bit, while room_id and sub_room_id are 32-bit. The same two room fields
         * reappear as tags 1 and 2 of GetHongbaoConfigReq.
         */
        public final PBUInt64Field anchor_uin = new PBUInt64Field(9);
        public final PBStringField bless_message = new PBStringField(10);
    }

    public static final class GiveHongbaoGiftRsp extends MessageMicro<GiveHongbaoGiftRsp> {
        public final PBUInt32Field result = new PBUInt32Field(1);
        public final PBStringField hongbao_id = new PBStringField(2);
        public final PBUInt32Field balance = new PBUInt32Field(3);
    }

    public static final class GetHongbaoConfigReq extends MessageMicro<GetHongbaoConfigReq> {
        public final PBUInt32Field room_id = new PBUInt32Field(1);
        public final PBUInt32Field sub_room_id = new PBUInt32Field(2);
    }

    /**
     * hongbao_type and money have the same names and uint32 type as tags 1 and 2 of
     * GiveHongbaoGiftReq, with count and style added at tags 3 and 4.
     */
    public static final class HongbaoConfigItem extends MessageMicro<HongbaoConfigItem> {
        public final PBUInt32Field hongbao_type = new PBUInt32Field(1);
        public final PBUInt32Field money = new PBUInt32Field(2);
        public final PBUInt32Field count = new PBUInt32Field(3);
        public final PBUInt32Field style = new PBUInt32Field(4);
    }

    public static final class GetHongbaoConfigRsp extends MessageMicro<GetHongbaoConfigRsp> {
        public final PBUInt32Field result = new PBUInt32Field(1);
        public final PBStringField introduction = new PBStringField(2);
        public final PBRepeatMessageField<HongbaoConfigItem> items = new PBRepeatMessageField<HongbaoConfigItem>(3, HongbaoConfigItem.class);
    }
}
