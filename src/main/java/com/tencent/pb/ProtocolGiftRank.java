/*
 * Weekly anchor rank query. The request names an anchor by a 32-bit uin, and the response returns
 * a result with a repeated list of AnchorRank entries.
 */
package com.tencent.pb;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;

/**
 * PB-micro messages of ProtocolGiftRank.
 */
public final class ProtocolGiftRank {
    public static final class GetWeekAnchorRankReq extends MessageMicro<GetWeekAnchorRankReq> {
        public final PBUInt32Field anchor_uin = new PBUInt32Field(1);
    }

    public static final class GetWeekAnchorRankRsp extends MessageMicro<GetWeekAnchorRankRsp> {
        public final PBUInt32Field result = new PBUInt32Field(1);
        public final PBRepeatMessageField<AnchorRank> anchor_rank_list = new PBRepeatMessageField<AnchorRank>(2, AnchorRank.class);

        /**
         * Nested inside GetWeekAnchorRankRsp rather than at file level. Each entry pairs a gift_id
         * with a rank.
         */
        public static final class AnchorRank extends MessageMicro<AnchorRank> {
            public final PBUInt32Field gift_id = new PBUInt32Field(1);
            public final PBUInt32Field rank = new PBUInt32Field(2);
        }
    }
}
