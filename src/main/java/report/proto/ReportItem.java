/*
 * Holds one reported event as two strings, module (field 1) and action (field 2), read by a tag
 * loop in mergeFrom and written by writeTo, with computeSerializedSize giving the matching byte
 * count. Empty strings are left off the wire, and ReportRequest embeds these as its repeated field
 * 10.
 */
package report.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * One reported event.
 */
public final class ReportItem extends MessageNano {
    public String module = "";
    public String action = "";

    public ReportItem() {
        cachedSize = -1;
    }

    /**
     * Tags 10 and 18 are fields 1 and 2 as length-delimited strings; a repeated field keeps its
     * last value and unknown fields are skipped.
     */
    @Override
    public final ReportItem mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    module = input.readString();
                    break;
                case 18:
                    action = input.readString();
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
        if (!module.equals("")) {
            output.writeString(1, module);
        }
        if (!action.equals("")) {
            output.writeString(2, action);
        }
        super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
        // Example: module "pay" and an empty action give 1 tag + 1 length + 3 = 5 bytes.
        int size = super.computeSerializedSize();
        if (!module.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, module);
        }
        if (!action.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, action);
        }
        return size;
    }
}
