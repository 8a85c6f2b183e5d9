/*
 * Encodes a report request as protobuf-nano fields 1 to 9 (strings and int32s) plus a list of
 * ReportItem messages at field 10. mergeFrom walks the tags and appends each nested item in wire
 * order; writeTo and computeSerializedSize skip default scalars and emit one field-10 record per
 * item, using the same conditions and order so the precomputed size matches the bytes written.
 */
package report.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

/**
 * Report request: the device fields, a request id and the items.
 */
public final class ReportRequest extends MessageNano {
    public String appId = "";
    public String appKey = "";
    public String appName = "";
    public int protocolVersion = 0;
    public String deviceId = "";
    public String osVersion = "";
    public String deviceModel = "";
    public String manufacturer = "";
    /**
     * Zero is not written, so a request id of 0 reads back as absent.
     */
    public int requestId = 0;
    /**
     * Never null after construction or parsing; entries must be non-null, since writeTo and
     * computeSerializedSize treat each one as a nested message.
     */
    public ReportItem[] items = new ReportItem[0];

    public ReportRequest() {
        cachedSize = -1;
    }

    @Override
    public final ReportRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    appId = input.readString();
                    break;
                case 18:
                    appKey = input.readString();
                    break;
                case 26:
                    appName = input.readString();
                    break;
                // Tag 32 is field 4 as a varint (4 << 3 | 0); tag 72 below is field 9 the same
                // way.
                case 32:
                    protocolVersion = input.readInt32();
                    break;
                case 42:
                    deviceId = input.readString();
                    break;
                case 50:
                    osVersion = input.readString();
                    break;
                case 58:
                    deviceModel = input.readString();
                    break;
                case 66:
                    manufacturer = input.readString();
                    break;
                case 72:
                    requestId = input.readInt32();
                    break;
                // Tag 82 is field 10, length-delimited (10 << 3 | 2). Each occurrence copies the
                // array one slot larger and parses the new item into the last slot, so two items
                // on the wire give items.length 2 in the same order; items is replaced only after
                // readMessage returns, so a failing item leaves the earlier array in place.
                case 82: {
                    ReportItem[] grown = Arrays.copyOf(items, items.length + 1);
                    grown[items.length] = new ReportItem();
                    input.readMessage(grown[items.length]);
                    items = grown;
                    break;
                }
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
            }
        }
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (!appId.equals("")) {
            output.writeString(1, appId);
        }
        if (!appKey.equals("")) {
            output.writeString(2, appKey);
        }
        if (!appName.equals("")) {
            output.writeString(3, appName);
        }
        if (protocolVersion != 0) {
            output.writeInt32(4, protocolVersion);
        }
        if (!deviceId.equals("")) {
            output.writeString(5, deviceId);
        }
        if (!osVersion.equals("")) {
            output.writeString(6, osVersion);
        }
        if (!deviceModel.equals("")) {
            output.writeString(7, deviceModel);
        }
        if (!manufacturer.equals("")) {
            output.writeString(8, manufacturer);
        }
        if (requestId != 0) {
            output.writeInt32(9, requestId);
        }
        // An empty array writes nothing; each item becomes its own field-10 record, not a packed
        // list.
        for (ReportItem item : items) {
            output.writeMessage(10, item);
        }
        super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!appId.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, appId);
        }
        if (!appKey.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, appKey);
        }
        if (!appName.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, appName);
        }
        if (protocolVersion != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(4, protocolVersion);
        }
        if (!deviceId.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(5, deviceId);
        }
        if (!osVersion.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(6, osVersion);
        }
        if (!deviceModel.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(7, deviceModel);
        }
        if (!manufacturer.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(8, manufacturer);
        }
        if (requestId != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(9, requestId);
        }
        // Per item: tag byte, length varint and the item's bytes, so an item of 5 bytes adds 1 + 1
        // + 5 = 7.
        for (ReportItem item : items) {
            size += CodedOutputByteBufferNano.computeMessageSize(10, item);
        }
        return size;
    }
}
