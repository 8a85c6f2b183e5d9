/*
 * Encodes an IM message body with two int32 fields (fields 1 and 2) and a string (field 3),
 * decoded by the tag loop in mergeFrom and encoded by writeTo, whose byte count
 * computeSerializedSize must predict with the same checks. Zero ints and empty text are not
 * written, so they read back as defaults.
 */
package tencent.im.msg.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Custom IM message of the voice rooms: type, sub type and text.
 */
public final class ODMessageProto extends MessageNano {
    public int msgType = 0;
    public int subType = 0;
    public String text = "";

    public ODMessageProto() {
        cachedSize = -1;
    }

    /**
     * Tags 8, 16 and 26 are fields 1 and 2 as varints and field 3 as a length-delimited string;
     * other fields are skipped.
     */
    @Override
    public final ODMessageProto mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    msgType = input.readInt32();
                    break;
                case 16:
                    subType = input.readInt32();
                    break;
                case 26:
                    text = input.readString();
                    break;
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
            }
        }
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (msgType != 0) {
            output.writeInt32(1, msgType);
        }
        if (subType != 0) {
            output.writeInt32(2, subType);
        }
        if (!text.equals("")) {
            output.writeString(3, text);
        }
        super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
        // Example: msgType 1, subType 0 and text "hi" give (1 + 1) + (1 + 1 + 2) = 6 bytes.
        int size = super.computeSerializedSize();
        if (msgType != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, msgType);
        }
        if (subType != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(2, subType);
        }
        if (!text.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, text);
        }
        return size;
    }
}
