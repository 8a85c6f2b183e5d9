// Stand-in for Tencent's PB-micro runtime class com.tencent.mobileqq.pb.PBStringField.
package com.tencent.mobileqq.pb;

public final class PBStringField extends PBPrimitiveField<String> {
    public PBStringField(int tag) {
        super(tag, STRING, "");
    }

    public String get() {
        return value;
    }

    public void set(String v) {
        setValue(v);
    }
}
