/*
 * Protobuf schemas, on the PB-micro library, for paid gift giving: the give request and reply, a
 * give-over request and reply, a gift store lookup, and two broadcast messages that describe a
 * gift event. combo_seq and combo_count appear in the give request, the give-over request and the
 * person broadcast, which lets the messages of one combo be related. session_type and session_key
 * travel in both give requests.
 */
package com.tencent.pbpaygiftsvr;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

/**
 * PB-micro messages of pbpaygiftsvr.
 */
public final class pbpaygiftsvr {
    /**
     * Field numbers here differ from BroadcastPersonGift even for fields with the same name
     * (gift_type is 2 here and 1 there), so the two messages cannot be parsed as each other.
     */
    public static final class BroadcastOverGift extends MessageMicro<BroadcastOverGift> {
        public final PBUInt32Field gift_id = new PBUInt32Field(1);
        public final PBUInt32Field gift_type = new PBUInt32Field(2);
        public final PBUInt32Field combo_count = new PBUInt32Field(3);
        public final PBUInt32Field gift_num = new PBUInt32Field(4);
        public final PBBytesField userQtName = new PBBytesField(5);
        public final PBUInt64Field dwUserUin = new PBUInt64Field(6);
    }

    public static final class BroadcastPersonGift extends MessageMicro<BroadcastPersonGift> {
        public final PBUInt32Field gift_type = new PBUInt32Field(1);
        public final PBUInt64Field dwUserUin = new PBUInt64Field(2);
        public final PBBytesField userQtName = new PBBytesField(3);
        public final PBUInt64Field dwAnchorUin = new PBUInt64Field(4);
        public final PBBytesField anchorQtName = new PBBytesField(5);
        public final PBUInt32Field room_id = new PBUInt32Field(6);
        public final PBUInt32Field sub_room_id = new PBUInt32Field(7);
        public final PBUInt32Field gift_num = new PBUInt32Field(8);
        public final PBUInt32Field send_number = new PBUInt32Field(9);
        public final PBUInt32Field gift_id = new PBUInt32Field(10);
        public final PBUInt32Field gift_price = new PBUInt32Field(11);
        public final PBUInt32Field combo_seq = new PBUInt32Field(12);
        public final PBUInt32Field combo_count = new PBUInt32Field(13);
    }

    public static final class GiftStore extends MessageMicro<GiftStore> {
        public final PBUInt32Field gift_id = new PBUInt32Field(1);
        public final PBUInt32Field store = new PBUInt32Field(2);
    }

    public static final class GetGiftStoreReq extends MessageMicro<GetGiftStoreReq> {
        public final PBUInt64Field uid = new PBUInt64Field(1);
    }

    /**
     * stores is a repeated list of GiftStore entries, each one gift_id with its store value; an
     * empty list parses as no entries and is separate from the result code.
     */
    public static final class GetGiftStoreRsp extends MessageMicro<GetGiftStoreRsp> {
        public final PBUInt32Field result = new PBUInt32Field(1);
        public final PBRepeatMessageField<GiftStore> stores = new PBRepeatMessageField<GiftStore>(2, GiftStore.class);
    }

    /**
     * Fields 10 to 12 carry session_type, session_key as raw bytes, and source; the same three
     * plus pay_flag sit at numbers 8 to 11 in GivePayOverReq, so each message's numbering must be
     * kept on its own.
     */
    public static final class GivePayGiftReq extends MessageMicro<GivePayGiftReq> {
        public final PBUInt32Field gift_num = new PBUInt32Field(1);
        public final PBUInt32Field send_number = new PBUInt32Field(2);
        public final PBUInt64Field uin = new PBUInt64Field(3);
        public final PBUInt32Field room_id = new PBUInt32Field(4);
        public final PBUInt32Field sub_room_id = new PBUInt32Field(5);
        public final PBUInt32Field type = new PBUInt32Field(6);
        public final PBUInt32Field gift_id = new PBUInt32Field(7);
        public final PBUInt32Field combo_seq = new PBUInt32Field(8);
        public final PBUInt32Field combo_count = new PBUInt32Field(9);
        public final PBUInt32Field session_type = new PBUInt32Field(10);
        public final PBBytesField session_key = new PBBytesField(11);
        public final PBUInt32Field source = new PBUInt32Field(12);
        public final PBUInt32Field pay_flag = new PBUInt32Field(13);
    }

    /**
     * The reply holds two balances, balance and store_balance, next to the echoed uin and rooms;
     * GivePayOverRsp returns only balance, so store_balance can be read only from this reply.
     */
    public static final class GivePayGiftRsp extends MessageMicro<GivePayGiftRsp> {
        public final PBUInt32Field result = new PBUInt32Field(1);
        public final PBUInt64Field uin = new PBUInt64Field(2);
        public final PBUInt32Field room_id = new PBUInt32Field(3);
        public final PBUInt32Field sub_room_id = new PBUInt32Field(4);
        public final PBUInt32Field balance = new PBUInt32Field(5);
        public final PBUInt32Field store_balance = new PBUInt32Field(6);
    }

    /**
     * Field order differs from GivePayGiftReq: combo_count is 1 and combo_seq is 2 here, and
     * gift_set appears only in this message.
     */
    public static final class GivePayOverReq extends MessageMicro<GivePayOverReq> {
        public final PBUInt32Field combo_count = new PBUInt32Field(1);
        public final PBUInt32Field combo_seq = new PBUInt32Field(2);
        public final PBUInt32Field gift_set = new PBUInt32Field(3);
        public final PBUInt32Field gift_id = new PBUInt32Field(4);
        public final PBUInt32Field room_id = new PBUInt32Field(5);
        public final PBUInt32Field sub_room_id = new PBUInt32Field(6);
        public final PBUInt64Field uin = new PBUInt64Field(7);
        public final PBUInt32Field session_type = new PBUInt32Field(8);
        public final PBBytesField session_key = new PBBytesField(9);
        public final PBUInt32Field source = new PBUInt32Field(10);
        public final PBUInt32Field pay_flag = new PBUInt32Field(11);
    }

    public static final class GivePayOverRsp extends MessageMicro<GivePayOverRsp> {
        public final PBUInt32Field result = new PBUInt32Field(1);
        public final PBUInt32Field balance = new PBUInt32Field(2);
        public final PBUInt64Field uin = new PBUInt64Field(3);
    }
}
