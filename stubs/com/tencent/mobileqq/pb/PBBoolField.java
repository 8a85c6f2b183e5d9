// Stand-in for Tencent's PB-micro runtime class com.tencent.mobileqq.pb.PBBoolField.
package com.tencent.mobileqq.pb;

public final class PBBoolField extends PBPrimitiveField<Boolean> {
    public PBBoolField(int tag) {
        super(tag, BOOL, false);
    }

    public boolean get() {
        return value;
    }

    public void set(boolean v) {
        setValue(v);
    }
}
