// Stand-in for Tencent's PB-micro runtime class com.tencent.mobileqq.pb.PBBytesField.
package com.tencent.mobileqq.pb;

public final class PBBytesField extends PBPrimitiveField<ByteStringMicro> {
    public PBBytesField(int tag) {
        super(tag, BYTES, ByteStringMicro.EMPTY);
    }

    public ByteStringMicro get() {
        return value;
    }

    public void set(ByteStringMicro v) {
        setValue(v);
    }
}
