// Stand-in for Tencent's PB-micro runtime class com.tencent.mobileqq.pb.PBEnumField.
package com.tencent.mobileqq.pb;

public final class PBEnumField extends PBPrimitiveField<Integer> {
    public PBEnumField(int tag) {
        super(tag, ENUM, 0);
    }

    public int get() {
        return value;
    }

    public void set(int v) {
        setValue(v);
    }
}
