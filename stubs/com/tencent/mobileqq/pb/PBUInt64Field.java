// Stand-in for Tencent's PB-micro runtime class com.tencent.mobileqq.pb.PBUInt64Field.
package com.tencent.mobileqq.pb;

public final class PBUInt64Field extends PBPrimitiveField<Long> {
    public PBUInt64Field(int tag) {
        super(tag, UINT64, 0L);
    }

    public long get() {
        return value;
    }

    public void set(long v) {
        setValue(v);
    }
}
