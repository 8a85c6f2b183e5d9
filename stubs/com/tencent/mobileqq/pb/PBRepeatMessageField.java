// Stand-in for Tencent's PB-micro runtime class com.tencent.mobileqq.pb.PBRepeatMessageField: a
// repeated field of messages of one class.
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class PBRepeatMessageField<T extends MessageMicro<T>> extends PBField<List<T>> {
    private final Class<T> type;
    private final List<T> values = new ArrayList<T>();

    public PBRepeatMessageField(int tag, Class<T> type) {
        this.tag = tag;
        this.type = type;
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

    public void set(List<T> vs) {
        values.clear();
        values.addAll(vs);
    }

    public int size() {
        return values.size();
    }

    public boolean isEmpty() {
        return values.isEmpty();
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
            out.writeByteArray(tag, v.toByteArray());
        }
    }

    @Override
    void readFrom(CodedInputStream in, int wireType) throws IOException {
        T v;
        try {
            v = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        v.mergeFrom(in.readByteArray());
        values.add(v);
    }
}
