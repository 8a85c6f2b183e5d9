/*
 * Defines the PB-micro messages for three request and response pairs, along with the GuardianInfo
 * and GuardGiftConfig records that two of the responses repeat. Every request carries a 64-bit
 * anchor_uin, and GetMyGuardianReq also carries a user_uin. Each field's number is its wire tag,
 * so renumbering a field breaks decoding against peers that use the old number, while renaming the
 * Java field does not.
 */
package com.tencent.guardian;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

/**
 * PB-micro messages of pbguardian.
 */
public final class pbguardian {
    /**
     * The user is identified by a 64-bit uin, but nick_name and user_pic are raw bytes rather than
     * strings, so any text decoding is left to the reader.
     */
    public static final class GuardianInfo extends MessageMicro<GuardianInfo> {
        public final PBUInt64Field user_uin = new PBUInt64Field(1);
        public final PBUInt32Field guard_value = new PBUInt32Field(2);
        public final PBUInt32Field user_level = new PBUInt32Field(3);
        public final PBBytesField nick_name = new PBBytesField(4);
        public final PBBytesField user_pic = new PBBytesField(5);
        public final PBUInt32Field is_online = new PBUInt32Field(6);
    }

    public static final class GetAnchorGuardianRsp extends MessageMicro<GetAnchorGuardianRsp> {
        public final PBUInt32Field result = new PBUInt32Field(1);
        /**
         * total is its own field, apart from guardian_info, so nothing in this message ties its
         * value to the number of entries the list actually holds.
         */
        public final PBUInt32Field total = new PBUInt32Field(2);
        public final PBRepeatMessageField<GuardianInfo> guardian_info = new PBRepeatMessageField<GuardianInfo>(3, GuardianInfo.class);
    }

    public static final class GetAnchorGuardianReq extends MessageMicro<GetAnchorGuardianReq> {
        public final PBUInt64Field anchor_uin = new PBUInt64Field(1);
    }

    public static final class GuardGiftConfig extends MessageMicro<GuardGiftConfig> {
        public final PBUInt32Field gift_id = new PBUInt32Field(1);
        public final PBUInt32Field guard_level = new PBUInt32Field(2);
    }

    public static final class GetGuardConfigReq extends MessageMicro<GetGuardConfigReq> {
        public final PBUInt64Field anchor_uin = new PBUInt64Field(1);
    }

    public static final class GetGuardConfigRsp extends MessageMicro<GetGuardConfigRsp> {
        public final PBUInt32Field result = new PBUInt32Field(1);
        public final PBRepeatMessageField<GuardGiftConfig> gift_config = new PBRepeatMessageField<GuardGiftConfig>(2, GuardGiftConfig.class);
    }

    public static final class GetMyGuardianReq extends MessageMicro<GetMyGuardianReq> {
        public final PBUInt64Field anchor_uin = new PBUInt64Field(1);
        public final PBUInt64Field user_uin = new PBUInt64Field(2);
    }

    public static final class GetMyGuardianRsp extends MessageMicro<GetMyGuardianRsp> {
        public final PBUInt32Field result = new PBUInt32Field(1);
        public final PBUInt32Field guard_level = new PBUInt32Field(2);
        public final PBUInt32Field is_manager = new PBUInt32Field(3);
        public final PBUInt32Field guard_value = new PBUInt32Field(4);
    }
}
