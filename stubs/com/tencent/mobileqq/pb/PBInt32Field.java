// Stand-in for Tencent's PB-micro runtime class com.tencent.mobileqq.pb.PBInt32Field.
package com.tencent.mobileqq.pb;

public final class PBInt32Field extends PBPrimitiveField<Integer> {
    public PBInt32Field(int tag) {
        super(tag, INT32, 0);
    }

    public int get() {
        return value;
    }

    public void set(int v) {
        setValue(v);
    }
}
