// Stand-in for Tencent's PB-micro runtime class com.tencent.mobileqq.pb.PBPrimitiveField: a
// single scalar value, written only when it was set or read, and left out when set to null.
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

public abstract class PBPrimitiveField<T> extends PBField<T> {
    private final int kind;
    private final T empty;
    T value;

    PBPrimitiveField(int tag, int kind, T empty) {
        this.tag = tag;
        this.kind = kind;
        this.empty = empty;
        this.value = empty;
    }

    final void setValue(T v) {
        value = v;
        hasFlag = true;
    }

    @Override
    public void clear() {
        value = empty;
        hasFlag = false;
    }

    @Override
    final void writeTo(CodedOutputStream out) throws IOException {
        if (hasFlag && value != null) {
            write(out, tag, kind, value);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    final void readFrom(CodedInputStream in, int wireType) throws IOException {
        setValue((T) read(in, kind));
    }
}
