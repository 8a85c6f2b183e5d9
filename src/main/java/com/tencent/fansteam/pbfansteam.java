/*
 * Wire messages for fan teams, with one request and one response for each operation: join, leave,
 * query fan info, query the fan list, sign in and wear a badge. Every request names the anchor by
 * a 64-bit uin, and all but the two queries also name the room and subroom. Every response starts
 * with result at tag 1. FansInfo and SignInInfo are shared blocks nested inside the query and
 * sign-in responses.
 */
package com.tencent.fansteam;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

/**
 * PB-micro messages of pbfansteam.
 */
public final class pbfansteam {
    /**
     * One fan's entry; nick_name, user_pic, team_name and anchor_pic are raw bytes, so decoding
     * them is left to the reader.
     */
    public static final class FansInfo extends MessageMicro<FansInfo> {
        public final PBUInt64Field fans_uin = new PBUInt64Field(1);
        public final PBUInt32Field fans_level = new PBUInt32Field(2);
        public final PBBytesField nick_name = new PBBytesField(3);
        public final PBBytesField user_pic = new PBBytesField(4);
        public final PBUInt32Field fans_score = new PBUInt32Field(5);
        public final PBBytesField team_name = new PBBytesField(6);
        public final PBBytesField anchor_pic = new PBBytesField(7);
    }

    /**
     * Held in QueryFansInfoRsp under tag 8 and in SignInRsp under tag 2; all three values are
     * unsigned 32-bit.
     */
    public static final class SignInInfo extends MessageMicro<SignInInfo> {
        public final PBUInt32Field continuousDay = new PBUInt32Field(1);
        public final PBUInt32Field rate = new PBUInt32Field(2);
        public final PBUInt32Field ts = new PBUInt32Field(3);
    }

    /**
     * The join, leave, sign-in and wear-badge requests all share this three-field layout with the
     * same tags.
     */
    public static final class JoinFansTeamReq extends MessageMicro<JoinFansTeamReq> {
        public final PBUInt64Field anchor_uin = new PBUInt64Field(1);
        public final PBUInt32Field room_id = new PBUInt32Field(2);
        public final PBUInt32Field subroom_id = new PBUInt32Field(3);
    }

    public static final class JoinFansTeamRsp extends MessageMicro<JoinFansTeamRsp> {
        public final PBUInt32Field result = new PBUInt32Field(1);
    }

    public static final class LeaveFansTeamReq extends MessageMicro<LeaveFansTeamReq> {
        public final PBUInt64Field anchor_uin = new PBUInt64Field(1);
        public final PBUInt32Field room_id = new PBUInt32Field(2);
        public final PBUInt32Field subroom_id = new PBUInt32Field(3);
    }

    public static final class LeaveFansTeamRsp extends MessageMicro<LeaveFansTeamRsp> {
        public final PBUInt32Field result = new PBUInt32Field(1);
    }

    /**
     * Only the anchor is named here; no room fields are sent.
     */
    public static final class QueryFansInfoReq extends MessageMicro<QueryFansInfoReq> {
        public final PBUInt64Field anchor_uin = new PBUInt64Field(1);
    }

    public static final class QueryFansInfoRsp extends MessageMicro<QueryFansInfoRsp> {
        public final PBUInt32Field result = new PBUInt32Field(1);
        public final PBUInt32Field isTeamMember = new PBUInt32Field(2);
        public final PBUInt32Field isSignIn = new PBUInt32Field(3);
        /**
         * withTag(4) gives the nested FansInfo its field number inside this response.
         */
        public final FansInfo fans_info = new FansInfo().withTag(4);
        public final PBUInt32Field rank = new PBUInt32Field(5);
        public final PBUInt32Field join_score = new PBUInt32Field(6);
        public final PBUInt32Field increased_score = new PBUInt32Field(7);
        public final SignInInfo sign_info = new SignInInfo().withTag(8);
    }

    /**
     * idx_start and idx_end are unsigned 32-bit values sent along with the anchor uin.
     */
    public static final class QueryFansListReq extends MessageMicro<QueryFansListReq> {
        public final PBUInt64Field anchor_uin = new PBUInt64Field(1);
        public final PBUInt32Field idx_start = new PBUInt32Field(2);
        public final PBUInt32Field idx_end = new PBUInt32Field(3);
    }

    public static final class QueryFansListRsp extends MessageMicro<QueryFansListRsp> {
        public final PBUInt32Field result = new PBUInt32Field(1);
        public final PBBytesField team_name = new PBBytesField(2);
        /**
         * A repeated FansInfo at tag 3; the class argument names the element type for parsed
         * entries, and an answer may carry none or many.
         */
        public final PBRepeatMessageField<FansInfo> fans_info = new PBRepeatMessageField<FansInfo>(3, FansInfo.class);
    }

    public static final class SignInReq extends MessageMicro<SignInReq> {
        public final PBUInt64Field anchor_uin = new PBUInt64Field(1);
        public final PBUInt32Field room_id = new PBUInt32Field(2);
        public final PBUInt32Field subroom_id = new PBUInt32Field(3);
    }

    public static final class SignInRsp extends MessageMicro<SignInRsp> {
        public final PBUInt32Field result = new PBUInt32Field(1);
        public final SignInInfo info = new SignInInfo().withTag(2);
    }

    public static final class WearBadgeReq extends MessageMicro<WearBadgeReq> {
        public final PBUInt64Field anchor_uin = new PBUInt64Field(1);
        public final PBUInt32Field room_id = new PBUInt32Field(2);
        public final PBUInt32Field subroom_id = new PBUInt32Field(3);
    }

    /**
     * Like the join and leave answers, this holds only result.
     */
    public static final class WearBadgeRsp extends MessageMicro<WearBadgeRsp> {
        public final PBUInt32Field result = new PBUInt32Field(1);
    }
}
