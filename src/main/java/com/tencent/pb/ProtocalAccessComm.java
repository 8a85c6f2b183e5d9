/*
 * Describes interface servers by type. InfSvrResult pairs an inf_type with a repeated list of
 * ports and a repeated list of InterfaceSvr entries, each holding an ip as an unsigned 32-bit
 * value. ProtocalDirInterface's response repeats InfSvrResult entries.
 */
package com.tencent.pb;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBRepeatField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;

/**
 * PB-micro messages of ProtocalAccessComm.
 */
public final class ProtocalAccessComm {
    public static final class InterfaceSvr extends MessageMicro<InterfaceSvr> {
        public final PBUInt32Field ip = new PBUInt32Field(1);
    }

    public static final class InfSvrResult extends MessageMicro<InfSvrResult> {
        public final PBUInt32Field inf_type = new PBUInt32Field(1);
        public final PBRepeatField<Integer> inf_port = PBRepeatField.uint32(2);
        public final PBRepeatMessageField<InterfaceSvr> inf_svr = new PBRepeatMessageField<InterfaceSvr>(3, InterfaceSvr.class);
    }
}
