/*
 * VIP rank messages: a query for an anchor and a room, its answer, and a broadcast with the same
 * shape as the answer. Each answer and broadcast lists UserVipInfo entries of user_uin, qt_name
 * and con_num. VIPRankProto wraps a result with the embedded query and answer.
 */
package com.tencent.pb;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

/**
 * PB-micro messages of ProtocalVipRank.
 */
public final class ProtocalVipRank {
    public static final class UserVipInfo extends MessageMicro<UserVipInfo> {
        public final PBUInt64Field user_uin = new PBUInt64Field(1);
        public final PBStringField qt_name = new PBStringField(2);
        public final PBUInt32Field con_num = new PBUInt32Field(3);
    }

    /**
     * anchor_uin, room_id and subroom_id are unsigned 32-bit here, while UserVipInfo holds
     * user_uin as 64-bit, so a uin kept as a long must be narrowed to go into this request.
     */
    public static final class QueryVIPRankNormalNewReq extends MessageMicro<QueryVIPRankNormalNewReq> {
        public final PBUInt32Field anchor_uin = new PBUInt32Field(1);
        public final PBUInt32Field room_id = new PBUInt32Field(2);
        public final PBUInt32Field subroom_id = new PBUInt32Field(3);
    }

    public static final class QueryVIPRankNormalNewRsp extends MessageMicro<QueryVIPRankNormalNewRsp> {
        public final PBUInt32Field anchor_uin = new PBUInt32Field(1);
        public final PBRepeatMessageField<UserVipInfo> user_vip_infos = new PBRepeatMessageField<UserVipInfo>(2, UserVipInfo.class);
    }

    /**
     * Same fields and tags as QueryVIPRankNormalNewRsp, so the same encoded bytes decode as either
     * type.
     */
    public static final class BroadcastInfoVIPRankNoamalNew extends MessageMicro<BroadcastInfoVIPRankNoamalNew> {
        public final PBUInt32Field anchor_uin = new PBUInt32Field(1);
        public final PBRepeatMessageField<UserVipInfo> user_vip_infos = new PBRepeatMessageField<UserVipInfo>(2, UserVipInfo.class);
    }

    public static final class VIPRankProto extends MessageMicro<VIPRankProto> {
        public final PBUInt32Field result = new PBUInt32Field(1);
        public final QueryVIPRankNormalNewReq query_viprank_normal_new_req = new QueryVIPRankNormalNewReq().withTag(2);
        public final QueryVIPRankNormalNewRsp query_viprank_normal_new_rsp = new QueryVIPRankNormalNewRsp().withTag(3);
    }
}
