/*
 * Declares protobuf message schemas, on the PB-micro library, for gift and anchor queries in a
 * room: request and reply pairs for an anchor's charm and popularity, and a common-gift lookup
 * whose reply holds three repeated lists. Each field is built with its field number, which is what
 * travels on the wire, so numbers must stay unique within a message and unchanged for peers to
 * keep decoding it. The classes hold no logic: callers fill fields, serialize with the library and
 * read replies back field by field.
 */
package com.tencent.pbgift;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;

/**
 * PB-micro messages of PBGift.
 */
public final class PBGift {
    public static final class AnchorCharmReq extends MessageMicro<AnchorCharmReq> {
        public final PBUInt32Field uin = new PBUInt32Field(1);
        public final PBUInt32Field room_id = new PBUInt32Field(2);
    }

    /**
     * The reply repeats uin and room_id from the request next to the result code and the charm
     * value, so a reply can be checked against what was asked.
     */
    public static final class AnchorCharmRes extends MessageMicro<AnchorCharmRes> {
        public final PBUInt32Field result = new PBUInt32Field(1);
        public final PBUInt32Field uin = new PBUInt32Field(2);
        public final PBUInt32Field room_id = new PBUInt32Field(3);
        public final PBUInt32Field charm = new PBUInt32Field(4);
    }

    public static final class AnchorPopularityReq extends MessageMicro<AnchorPopularityReq> {
        public final PBUInt32Field uin = new PBUInt32Field(1);
        public final PBUInt32Field room_id = new PBUInt32Field(2);
    }

    public static final class AnchorPopularityRes extends MessageMicro<AnchorPopularityRes> {
        public final PBUInt32Field result = new PBUInt32Field(1);
        public final PBUInt32Field uin = new PBUInt32Field(2);
        public final PBUInt32Field room_id = new PBUInt32Field(3);
        public final PBUInt32Field popularity = new PBUInt32Field(4);
    }

    /**
     * One gift entry of the common-gift reply; gift_name, gift_desc, icon_name and tip_text are
     * raw bytes, so whoever displays them chooses the text encoding.
     */
    public static final class GiftInfoRsp extends MessageMicro<GiftInfoRsp> {
        public final PBUInt32Field gift_id = new PBUInt32Field(1);
        public final PBBytesField gift_name = new PBBytesField(2);
        public final PBBytesField gift_desc = new PBBytesField(3);
        public final PBBytesField icon_name = new PBBytesField(4);
        public final PBUInt32Field icon_version = new PBUInt32Field(5);
        public final PBUInt32Field price = new PBUInt32Field(6);
        public final PBUInt32Field gift_type = new PBUInt32Field(7);
        public final PBUInt32Field source = new PBUInt32Field(8);
        public final PBUInt32Field effect = new PBUInt32Field(9);
        public final PBUInt32Field default_count = new PBUInt32Field(10);
        public final PBUInt32Field unlimited = new PBUInt32Field(11);
        public final PBUInt32Field sort_order = new PBUInt32Field(12);
        public final PBUInt32Field combo_flag = new PBUInt32Field(13);
        public final PBUInt32Field pay_type = new PBUInt32Field(14);
        public final PBUInt32Field first_flag = new PBUInt32Field(15);
        public final PBBytesField tip_text = new PBBytesField(16);
    }

    public static final class GiftConfig extends MessageMicro<GiftConfig> {
        public final PBUInt32Field gift_num = new PBUInt32Field(1);
        public final PBBytesField gift_word = new PBBytesField(2);
    }

    public static final class GiftStyle extends MessageMicro<GiftStyle> {
        public final PBUInt32Field gift_num = new PBUInt32Field(1);
        public final PBUInt32Field style = new PBUInt32Field(2);
        public final PBUInt32Field time = new PBUInt32Field(3);
    }

    public static final class GetCommonGiftReq extends MessageMicro<GetCommonGiftReq> {
        public final PBUInt32Field room_id = new PBUInt32Field(1);
        public final PBUInt32Field sub_room_id = new PBUInt32Field(2);
    }

    public static final class GetCommonGiftRsp extends MessageMicro<GetCommonGiftRsp> {
        /**
         * The three lists are separate repeated fields, and a list absent from the data parses as
         * empty; config and style entries are keyed by gift_num rather than gift_id.
         */
        public final PBRepeatMessageField<GiftInfoRsp> gift_info_list = new PBRepeatMessageField<GiftInfoRsp>(1, GiftInfoRsp.class);
        public final PBRepeatMessageField<GiftConfig> gift_config_list = new PBRepeatMessageField<GiftConfig>(2, GiftConfig.class);
        public final PBRepeatMessageField<GiftStyle> gift_style_list = new PBRepeatMessageField<GiftStyle>(3, GiftStyle.class);
    }
}
