// Stand-in for Tencent's PB-micro runtime class com.tencent.mobileqq.pb.PBRepeatField: a repeated
// scalar field. Writes one tagged value per element and reads packed or unpacked values.
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class PBRepeatField<T> extends PBField<List<T>> {
    private final int kind;
    private final List<T> values = new ArrayList<T>();

    private PBRepeatField(int tag, int kind) {
        this.tag = tag;
        this.kind = kind;
    }

    public static PBRepeatField<Integer> uint32(int tag) {
        return new PBRepeatField<Integer>(tag, UINT32);
    }

    public static PBRepeatField<Long> uint64(int tag) {
        return new PBRepeatField<Long>(tag, UINT64);
    }

    public static PBRepeatField<String> string(int tag) {
        return new PBRepeatField<String>(tag, STRING);
    }

    public List<T> get() {
        return values;
    }

    public T get(int index) {
        return values.get(index);
    }

    public void add(T v) {
        values.add(v);
    }

    public void addAll(Collection<? extends T> vs) {
        values.addAll(vs);
    }

    public void set(List<T> vs) {
        values.clear();
        values.addAll(vs);
    }

    public int size() {
        return values.size();
    }

    @Override
    public boolean has() {
        return !values.isEmpty();
    }

    @Override
    public void clear() {
        values.clear();
    }

    @Override
    void writeTo(CodedOutputStream out) throws IOException {
        for (T v : values) {
            write(out, tag, kind, v);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    void readFrom(CodedInputStream in, int wireType) throws IOException {
        if (wireType == WireFormat.WIRETYPE_LENGTH_DELIMITED && kind != BYTES && kind != STRING) {
            int limit = in.pushLimit(in.readRawVarint32());
            while (in.getBytesUntilLimit() > 0) {
                values.add((T) read(in, kind));
            }
            in.popLimit(limit);
        } else {
            values.add((T) read(in, kind));
        }
    }
}
