/*
 * Messages for fetching an operating activity. ActivityReq sends the last update value, a version
 * code, a uin, two room ids and an anchor uin. ActivityRsp returns a result, a new last update
 * value and an embedded ActivityInfo, which itself embeds ChargeTips at tag 10.
 */
package com.tencent.pb;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBBoolField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt64Field;

/**
 * PB-micro messages of ProtocalOperActivity.
 */
public final class ProtocalOperActivity {
    /**
     * uint64_last_update goes out at tag 1 and comes back in ActivityRsp at tag 2, so a caller
     * that keeps the returned value can send it with its next request.
     */
    public static final class ActivityReq extends MessageMicro<ActivityReq> {
        public final PBUInt64Field uint64_last_update = new PBUInt64Field(1);
        public final PBUInt32Field uint32_version_code = new PBUInt32Field(2);
        public final PBUInt64Field uint64_uin = new PBUInt64Field(3);
        public final PBUInt64Field uint64_main_room_id = new PBUInt64Field(4);
        public final PBUInt64Field uint64_sub_room_id = new PBUInt64Field(5);
        public final PBUInt64Field uint64_anchor_uin = new PBUInt64Field(6);
    }

    /**
     * Holds an id, an active flag and two strings, the wording and a target url. It is embedded in
     * ActivityInfo at tag 10.
     */
    public static final class ChargeTips extends MessageMicro<ChargeTips> {
        public final PBUInt64Field uint64_id = new PBUInt64Field(1);
        public final PBBoolField bool_is_act = new PBBoolField(2);
        public final PBStringField str_tips_wording = new PBStringField(3);
        public final PBStringField str_target_url = new PBStringField(4);
    }

    /**
     * uint64_start_time and uint64_end_time are unsigned 64-bit values. The plugin entries come in
     * pairs: a bool at tags 6 and 8, each followed by an icon string at tags 7 and 9.
     */
    public static final class ActivityInfo extends MessageMicro<ActivityInfo> {
        public final PBUInt64Field uint64_start_time = new PBUInt64Field(1);
        public final PBUInt64Field uint64_end_time = new PBUInt64Field(2);
        public final PBStringField str_name = new PBStringField(3);
        public final PBStringField str_url = new PBStringField(4);
        public final PBStringField str_image_url = new PBStringField(5);
        public final PBBoolField bool_has_reward_plugin = new PBBoolField(6);
        public final PBStringField str_reward_plugin_icon = new PBStringField(7);
        public final PBBoolField bool_has_charge_plugin = new PBBoolField(8);
        public final PBStringField str_charge_plugin_icon = new PBStringField(9);
        public final ChargeTips msg_charge_tips = new ChargeTips().withTag(10);
    }

    public static final class ActivityRsp extends MessageMicro<ActivityRsp> {
        public final PBUInt32Field uint32_result = new PBUInt32Field(1);
        public final PBUInt64Field uint64_last_update = new PBUInt64Field(2);
        public final ActivityInfo msg_activity = new ActivityInfo().withTag(3);
    }
}
