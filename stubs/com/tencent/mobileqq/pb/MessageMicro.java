// Stand-in for Tencent's PB-micro runtime class com.tencent.mobileqq.pb.MessageMicro: the base of
// the generated messages. A message's fields are its public PBField members, each holding its
// own tag; a message is itself a field when it is nested in another (see withTag).
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class MessageMicro<T extends MessageMicro<T>> extends PBField<T> {
    private static final Map<Class<?>, Field[]> MEMBERS = new ConcurrentHashMap<Class<?>, Field[]>();

    /** Gives this message the tag under which it is nested in its parent. */
    @SuppressWarnings("unchecked")
    public final T withTag(int tag) {
        this.tag = tag;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T get() {
        return (T) this;
    }

    public void set(T v) {
        clear();
        try {
            mergeFrom(v.toByteArray());
        } catch (InvalidProtocolBufferMicroException e) {
            throw new IllegalStateException(e);
        }
        hasFlag = true;
    }

    /** True when the message was set or read, or any of its fields holds a value. */
    @Override
    public boolean has() {
        if (hasFlag) {
            return true;
        }
        for (PBField<?> f : fields()) {
            if (f.has()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void clear() {
        for (PBField<?> f : fields()) {
            f.clear();
        }
        hasFlag = false;
    }

    public final byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        try {
            for (PBField<?> f : fields()) {
                f.writeTo(out);
            }
            out.flush();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    public final int getSerializedSize() {
        return toByteArray().length;
    }

    public final T mergeFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return mergeFrom(data, 0, data.length);
    }

    @SuppressWarnings("unchecked")
    public final T mergeFrom(byte[] data, int offset, int length) throws InvalidProtocolBufferMicroException {
        CodedInputStream in = CodedInputStream.newInstance(data, offset, length);
        PBField<?>[] fields = fields();
        try {
            for (int t = in.readTag(); t != 0; t = in.readTag()) {
                PBField<?> field = null;
                for (PBField<?> f : fields) {
                    if (f.tag == t >>> 3) {
                        field = f;
                    }
                }
                if (field == null) {
                    in.skipField(t);
                } else {
                    field.readFrom(in, t & 7);
                }
            }
        } catch (IOException | RuntimeException e) {
            throw new InvalidProtocolBufferMicroException(String.valueOf(e.getMessage()));
        }
        return (T) this;
    }

    @Override
    final void writeTo(CodedOutputStream out) throws IOException {
        if (has()) {
            out.writeByteArray(tag, toByteArray());
        }
    }

    @Override
    final void readFrom(CodedInputStream in, int wireType) throws IOException {
        mergeFrom(in.readByteArray());
        hasFlag = true;
    }

    private PBField<?>[] fields() {
        Field[] members = MEMBERS.get(getClass());
        if (members == null) {
            List<Field> found = new ArrayList<Field>();
            for (Field f : getClass().getFields()) {
                if (PBField.class.isAssignableFrom(f.getType()) && !Modifier.isStatic(f.getModifiers())) {
                    found.add(f);
                }
            }
            members = found.toArray(new Field[0]);
            MEMBERS.put(getClass(), members);
        }
        List<PBField<?>> fields = new ArrayList<PBField<?>>(members.length);
        try {
            for (Field m : members) {
                if (m.get(this) != null) {
                    fields.add((PBField<?>) m.get(this));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return fields.toArray(new PBField<?>[0]);
    }
}
