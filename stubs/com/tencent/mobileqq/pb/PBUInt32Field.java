// Stand-in for Tencent's PB-micro runtime class com.tencent.mobileqq.pb.PBUInt32Field.
package com.tencent.mobileqq.pb;

public final class PBUInt32Field extends PBPrimitiveField<Integer> {
    public PBUInt32Field(int tag) {
        super(tag, UINT32, 0);
    }

    public int get() {
        return value;
    }

    public void set(int v) {
        setValue(v);
    }
}
