/*
 * Online anchor query. GetOnlineAnchorReq carries a uin and a repeated uin list.
 * GetOnlineAnchorRsp returns a result with repeated AnchorInfo entries of uin, mainRoomId and
 * subRoomId.
 */
package com.tencent.pb;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBRepeatField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;

/**
 * PB-micro messages of Protocol_0x3300_AnchorOnline.
 */
public final class Protocol_0x3300_AnchorOnline {
    public static final class AnchorInfo extends MessageMicro<AnchorInfo> {
        public final PBUInt32Field uin = new PBUInt32Field(1);
        public final PBUInt32Field mainRoomId = new PBUInt32Field(2);
        public final PBUInt32Field subRoomId = new PBUInt32Field(3);
    }

    public static final class GetOnlineAnchorReq extends MessageMicro<GetOnlineAnchorReq> {
        public final PBUInt32Field uin = new PBUInt32Field(1);
        /**
         * uinList and every uin in this file are 32-bit, unlike the 64-bit uins of
         * Protocol_0x221_AnchorStatus, so this list takes Integer values.
         */
        public final PBRepeatField<Integer> uinList = PBRepeatField.uint32(2);
    }

    public static final class GetOnlineAnchorRsp extends MessageMicro<GetOnlineAnchorRsp> {
        public final PBUInt32Field result = new PBUInt32Field(1);
        public final PBRepeatMessageField<AnchorInfo> anchorList = new PBRepeatMessageField<AnchorInfo>(2, AnchorInfo.class);
    }
}
