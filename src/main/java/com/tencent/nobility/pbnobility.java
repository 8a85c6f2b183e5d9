/*
 * Declares the request and reply for a room's noble list as MessageMicro messages.
 * GetRoomNobilityListReq gives the room, sub room, uin and client type, and GetRoomNobilityListRes
 * returns a repeated list of NobilityInfo entries. Each field's constructor argument is its field
 * number on the wire.
 */
package com.tencent.nobility;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

/**
 * PB-micro messages of pbnobility: a room's list of nobles.
 */
public final class pbnobility {
    public static final class GetRoomNobilityListReq extends MessageMicro<GetRoomNobilityListReq> {
        public final PBUInt32Field room_id = new PBUInt32Field(1);
        public final PBUInt32Field sub_room_id = new PBUInt32Field(2);
        public final PBUInt64Field uin = new PBUInt64Field(3);
        public final PBUInt32Field client_type = new PBUInt32Field(4);
    }

    public static final class NobilityInfo extends MessageMicro<NobilityInfo> {
        /**
         * A bytes field carries raw bytes rather than a decoded string.
         */
        public final PBBytesField nick_name = new PBBytesField(1);
        public final PBUInt64Field uin = new PBUInt64Field(2);
        public final PBUInt32Field nobility_level = new PBUInt32Field(3);
        public final PBUInt32Field status = new PBUInt32Field(4);
        public final PBUInt32Field total_contri = new PBUInt32Field(5);
        public final PBBytesField user_logo_url = new PBBytesField(6);
        public final PBUInt32Field user_log_time_stamp = new PBUInt32Field(7);
    }

    public static final class GetRoomNobilityListRes extends MessageMicro<GetRoomNobilityListRes> {
        /**
         * The element class is passed so that the field can build NobilityInfo instances while
         * decoding.
         */
        public final PBRepeatMessageField<NobilityInfo> nobility_list = new PBRepeatMessageField<NobilityInfo>(1, NobilityInfo.class);
    }
}
