/*
 * Badge messages. PullUserReq asks for a repeated list of 64-bit uins. PullUserRsp returns a
 * result with BadgeMsg entries, each pairing a uin with repeated BadgeTime badges. A BadgeTime has
 * a type and a subtype, an end time, icon bytes, a disabled value, and embedded fan and activity
 * info.
 */
package com.tencent.pb;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBRepeatField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

/**
 * PB-micro messages of User.
 */
public final class User {
    /**
     * Shares its name with ProtocalOperActivity.ActivityInfo but is a separate type with one bytes
     * field. Each is nested in its own outer class, so references need the outer name.
     */
    public static final class ActivityInfo extends MessageMicro<ActivityInfo> {
        public final PBBytesField icon_3 = new PBBytesField(1);
    }

    public static final class FansInfo extends MessageMicro<FansInfo> {
        public final PBUInt32Field level = new PBUInt32Field(1);
        public final PBBytesField name = new PBBytesField(2);
    }

    /**
     * badge_icon, FansInfo.name and ActivityInfo.icon_3 are bytes fields rather than strings, so
     * any text in them reaches the reader undecoded. fans_info and activity_info are final
     * embedded messages at tags 6 and 7.
     */
    public static final class BadgeTime extends MessageMicro<BadgeTime> {
        public final PBUInt32Field badge_type = new PBUInt32Field(1);
        public final PBUInt32Field sub_badge_type = new PBUInt32Field(2);
        public final PBUInt64Field end_time = new PBUInt64Field(3);
        public final PBBytesField badge_icon = new PBBytesField(4);
        public final PBUInt32Field disabled = new PBUInt32Field(5);
        public final FansInfo fans_info = new FansInfo().withTag(6);
        public final ActivityInfo activity_info = new ActivityInfo().withTag(7);
    }

    public static final class BadgeMsg extends MessageMicro<BadgeMsg> {
        public final PBUInt64Field uin = new PBUInt64Field(1);
        public final PBRepeatMessageField<BadgeTime> badge = new PBRepeatMessageField<BadgeTime>(2, BadgeTime.class);
    }

    public static final class PullUserReq extends MessageMicro<PullUserReq> {
        public final PBRepeatField<Long> uin = PBRepeatField.uint64(1);
    }

    public static final class PullUserRsp extends MessageMicro<PullUserRsp> {
        public final PBUInt32Field result = new PBUInt32Field(1);
        public final PBRepeatMessageField<BadgeMsg> badge_msg = new PBRepeatMessageField<BadgeMsg>(2, BadgeMsg.class);
    }
}
