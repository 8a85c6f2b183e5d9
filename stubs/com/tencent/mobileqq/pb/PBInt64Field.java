// Stand-in for Tencent's PB-micro runtime class com.tencent.mobileqq.pb.PBInt64Field.
package com.tencent.mobileqq.pb;

public final class PBInt64Field extends PBPrimitiveField<Long> {
    public PBInt64Field(int tag) {
        super(tag, INT64, 0L);
    }

    public long get() {
        return value;
    }

    public void set(long v) {
        setValue(v);
    }
}
