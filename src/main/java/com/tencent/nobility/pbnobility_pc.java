/*
 * Declares a MessageMicro list of per-user entries, each with a 64-bit uin and two unsigned 32-bit
 * values, is_expirt and type, under field numbers 1 to 3.
 */
package com.tencent.nobility;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

/**
 * PB-micro messages of pbnobility_pc: the nobility changes that a room broadcast carries.
 */
public final class pbnobility_pc {
    public static final class NobilibyInfo extends MessageMicro<NobilibyInfo> {
        public final PBUInt64Field uin = new PBUInt64Field(1);
        public final PBUInt32Field is_expirt = new PBUInt32Field(2);
        public final PBUInt32Field type = new PBUInt32Field(3);
    }

    public static final class NobilibyList extends MessageMicro<NobilibyList> {
        /**
         * Repeated field 1; the element class lets it create NobilibyInfo entries when decoding.
         */
        public final PBRepeatMessageField<NobilibyInfo> nobiliby_list = new PBRepeatMessageField<NobilibyInfo>(1, NobilibyInfo.class);
    }
}
