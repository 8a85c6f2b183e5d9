// Stand-in for Tencent's PB-micro runtime class com.tencent.mobileqq.pb.PBField: one field of a
// message with its tag and has-flag. Values go through protobuf-java's coded streams.
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

public abstract class PBField<T> {
    static final int UINT32 = 0, UINT64 = 1, BOOL = 2, BYTES = 3, STRING = 4, DOUBLE = 5;

    int tag;
    boolean hasFlag;

    public boolean has() {
        return hasFlag;
    }

    public abstract void clear();

    abstract void writeTo(CodedOutputStream out) throws IOException;

    /** Reads one value of this field; the tag with the given wire type was just read. */
    abstract void readFrom(CodedInputStream in, int wireType) throws IOException;

    static void write(CodedOutputStream out, int tag, int kind, Object v) throws IOException {
        switch (kind) {
            case UINT32: out.writeUInt32(tag, (Integer) v); break;
            case UINT64: out.writeUInt64(tag, (Long) v); break;
            case BOOL: out.writeBool(tag, (Boolean) v); break;
            case BYTES: out.writeByteArray(tag, ((ByteStringMicro) v).toByteArray()); break;
            case STRING: out.writeString(tag, (String) v); break;
            default: out.writeDouble(tag, (Double) v);
        }
    }

    static Object read(CodedInputStream in, int kind) throws IOException {
        switch (kind) {
            case UINT32: return in.readUInt32();
            case UINT64: return in.readUInt64();
            case BOOL: return in.readBool();
            case BYTES: return ByteStringMicro.copyFrom(in.readByteArray());
            case STRING: return in.readString();
            default: return in.readDouble();
        }
    }
}
