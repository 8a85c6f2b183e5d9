/*
 * Queries interface servers by type. GetInterfaceListProto wraps a subcmd and a result together
 * with an embedded request and response. The request names the wanted types in a repeated uint32
 * list, plus a room type and a client type. The response repeats ProtocalAccessComm.InfSvrResult
 * entries.
 */
package com.tencent.pb;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBRepeatField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;

/**
 * PB-micro messages of ProtocalDirInterface.
 */
public final class ProtocalDirInterface {
    public static final class ReqGetInfSvrByType extends MessageMicro<ReqGetInfSvrByType> {
        public final PBRepeatField<Integer> inf_type = PBRepeatField.uint32(1);
        public final PBUInt32Field room_type = new PBUInt32Field(2);
        public final PBUInt32Field client_type = new PBUInt32Field(3);
    }

    /**
     * The element type is referred to by its full name, so this message depends on
     * ProtocalAccessComm for its entries.
     */
    public static final class RespGetInfSvrByType extends MessageMicro<RespGetInfSvrByType> {
        public final PBRepeatMessageField<com.tencent.pb.ProtocalAccessComm.InfSvrResult> inf_res = new PBRepeatMessageField<com.tencent.pb.ProtocalAccessComm.InfSvrResult>(1, com.tencent.pb.ProtocalAccessComm.InfSvrResult.class);
    }

    public static final class GetInterfaceListProto extends MessageMicro<GetInterfaceListProto> {
        public final PBUInt32Field subcmd = new PBUInt32Field(1);
        public final PBUInt32Field result = new PBUInt32Field(2);
        public final ReqGetInfSvrByType getInterfaceByTypeReq = new ReqGetInfSvrByType().withTag(3);
        public final RespGetInfSvrByType getInterfaceByTypeRsp = new RespGetInfSvrByType().withTag(4);
    }
}
