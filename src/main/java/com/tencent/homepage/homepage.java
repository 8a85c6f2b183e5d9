/*
 * Defines the PB-micro requests and responses named HomePage*, GetTabRcmd* and FastEnterRoomList*,
 * plus the records they nest. Feeds come back as lists of ViewInfo, each pairing a
 * string_view_type with three nested view messages. The AnchorInfo and RetInfo records are shared
 * by several responses. A nested message takes its wire tag from withTag and a repeated one from
 * its first constructor argument, and changing either breaks decoding against peers.
 */
package com.tencent.homepage;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

/**
 * PB-micro messages of homepage.
 */
public final class homepage {
    /**
     * The same record sits under different tags in different parents: tag 1 in
     * FastEnterRoomListRsp, HomePageFollowRsp and HomePageRcmdRsp, tag 3 in GetTabRcmdRsp and tag
     * 2 in HomePageTabsRsp. Each tag belongs to its parent, so changing one leaves the others as
     * they are.
     */
    public static final class RetInfo extends MessageMicro<RetInfo> {
        public final PBUInt32Field err_code = new PBUInt32Field(1);
        public final PBStringField err_info = new PBStringField(2);
    }

    public static final class AdsInfo extends MessageMicro<AdsInfo> {
        public final PBStringField string_image_desc = new PBStringField(1);
        public final PBStringField string_image_title = new PBStringField(2);
        public final PBStringField string_image_url = new PBStringField(3);
        public final PBStringField string_jump_url = new PBStringField(4);
        public final PBUInt32Field uint32_crop_rules = new PBUInt32Field(5);
    }

    public static final class AdsView extends MessageMicro<AdsView> {
        public final PBRepeatMessageField<AdsInfo> rpt_ads_info = new PBRepeatMessageField<AdsInfo>(1, AdsInfo.class);
    }

    public static final class DatingItem extends MessageMicro<DatingItem> {
        public final PBStringField string_room_pic = new PBStringField(1);
        public final PBStringField string_room_name = new PBStringField(2);
        public final PBUInt32Field uint32_dating_state = new PBUInt32Field(3);
        public final PBUInt32Field uint32_room_online_num = new PBUInt32Field(4);
        public final PBUInt32Field uint32_room_no = new PBUInt32Field(5);
    }

    public static final class DatingView extends MessageMicro<DatingView> {
        public final PBRepeatMessageField<DatingItem> rpt_dating_item = new PBRepeatMessageField<DatingItem>(1, DatingItem.class);
    }

    /**
     * All three nested views are declared fields, and this message does not enforce which of them
     * is filled. Within this file, string_view_type is the only field that tells them apart.
     */
    public static final class ViewInfo extends MessageMicro<ViewInfo> {
        public final PBStringField string_view_type = new PBStringField(1);
        public final DatingView dating_view = new DatingView().withTag(2);
        public final AdsView ads_view = new AdsView().withTag(3);
        public final AnchorView anchor_view = new AnchorView().withTag(4);
    }

    /** A block of anchors under a title; its tag is the tab the title's tap selects. */
    public static final class AnchorView extends MessageMicro<AnchorView> {
        public final PBUInt32Field uint32_tag_id = new PBUInt32Field(1);
        public final PBStringField string_title = new PBStringField(2);
        public final PBStringField string_sub_title = new PBStringField(3);
        public final PBRepeatMessageField<AnchorInfo> rpt_anchor_info = new PBRepeatMessageField<AnchorInfo>(4, AnchorInfo.class);
    }

    /**
     * The room id is a uint32, while the anchor uin is a uint64 like the other uins here. This
     * record is the repeated element of AnchorView, FastEnterRoomListRsp and HomePageFollowRsp, so
     * a change to any of its fields reaches all three.
     */
    public static final class AnchorInfo extends MessageMicro<AnchorInfo> {
        public final PBUInt32Field uint32_anchor_room_id = new PBUInt32Field(1);
        public final PBUInt64Field uint64_anchor_uin = new PBUInt64Field(2);
        public final PBStringField string_anchor_name = new PBStringField(3);
        public final PBStringField string_anchor_pic = new PBStringField(4);
        public final PBStringField title = new PBStringField(5);
        public final PBUInt32Field uint32_room_online_num = new PBUInt32Field(6);
        public final PBUInt32Field uint32_anchor_type = new PBUInt32Field(7);
        public final PBStringField string_jump_url = new PBStringField(8);
    }

    public static final class TabInfo extends MessageMicro<TabInfo> {
        public final PBUInt32Field uint32_tab_id = new PBUInt32Field(1);
        public final PBStringField string_tab_name = new PBStringField(2);
    }

    public static final class FastEnterRoomListReq extends MessageMicro<FastEnterRoomListReq> {
        public final PBUInt64Field anchor_uin = new PBUInt64Field(1);
        public final PBUInt32Field start = new PBUInt32Field(2);
        public final PBUInt32Field num = new PBUInt32Field(3);
    }

    public static final class FastEnterRoomListRsp extends MessageMicro<FastEnterRoomListRsp> {
        public final RetInfo ret_info = new RetInfo().withTag(1);
        public final PBRepeatMessageField<AnchorInfo> rpt_anchor_info = new PBRepeatMessageField<AnchorInfo>(2, AnchorInfo.class);
    }

    public static final class GetTabRcmdReq extends MessageMicro<GetTabRcmdReq> {
        public final PBUInt32Field uint32_tab_id = new PBUInt32Field(1);
        public final PBUInt32Field uint32_start = new PBUInt32Field(2);
        public final PBUInt64Field uint64_last_update = new PBUInt64Field(3);
    }

    /**
     * uint32_tab_id and uint32_start keep the same tags here as in GetTabRcmdReq (1 and 2).
     * uint64_last_update moves from tag 3 in the request to tag 6 here, and the feed itself is
     * rpt_view_info at tag 4.
     */
    public static final class GetTabRcmdRsp extends MessageMicro<GetTabRcmdRsp> {
        public final PBUInt32Field uint32_tab_id = new PBUInt32Field(1);
        public final PBUInt32Field uint32_start = new PBUInt32Field(2);
        public final RetInfo ret_info = new RetInfo().withTag(3);
        public final PBRepeatMessageField<ViewInfo> rpt_view_info = new PBRepeatMessageField<ViewInfo>(4, ViewInfo.class);
        public final PBUInt32Field uint32_end_flag = new PBUInt32Field(5);
        public final PBUInt64Field uint64_last_update = new PBUInt64Field(6);
    }

    public static final class HomePageFollowReq extends MessageMicro<HomePageFollowReq> {
        public final PBUInt32Field start = new PBUInt32Field(1);
        public final PBUInt32Field size = new PBUInt32Field(2);
    }

    public static final class HomePageFollowRsp extends MessageMicro<HomePageFollowRsp> {
        public final RetInfo ret_info = new RetInfo().withTag(1);
        /**
         * Only tag 2 goes on the wire, so the camel-case Java name has no effect on peers. This
         * response carries a result code twice, as ret_code at tag 3 and as err_code inside
         * ret_info, and nothing here keeps the two in step.
         */
        public final PBRepeatMessageField<AnchorInfo> anchorInfo = new PBRepeatMessageField<AnchorInfo>(2, AnchorInfo.class);
        public final PBUInt32Field ret_code = new PBUInt32Field(3);
    }

    public static final class HomePageRcmdReq extends MessageMicro<HomePageRcmdReq> {
        public final PBUInt64Field uint64_last_update = new PBUInt64Field(1);
    }

    /**
     * Both lists hold ViewInfo and are told apart only by their tags, 2 and 3. uint64_last_update
     * is at tag 4 here but at tag 1 in HomePageRcmdReq.
     */
    public static final class HomePageRcmdRsp extends MessageMicro<HomePageRcmdRsp> {
        public final RetInfo ret_info = new RetInfo().withTag(1);
        public final PBRepeatMessageField<ViewInfo> rpt_view_info = new PBRepeatMessageField<ViewInfo>(2, ViewInfo.class);
        public final PBRepeatMessageField<ViewInfo> rpt_od_view_info = new PBRepeatMessageField<ViewInfo>(3, ViewInfo.class);
        public final PBUInt64Field uint64_last_update = new PBUInt64Field(4);
    }

    /**
     * Unlike the other responses, the field order is reversed: uint64_last_update takes tag 1 and
     * ret_info tag 2.
     */
    public static final class HomePageTabsRsp extends MessageMicro<HomePageTabsRsp> {
        public final PBUInt64Field uint64_last_update = new PBUInt64Field(1);
        public final RetInfo ret_info = new RetInfo().withTag(2);
        public final PBRepeatMessageField<TabInfo> rpt_tab_info = new PBRepeatMessageField<TabInfo>(3, TabInfo.class);
    }
}
