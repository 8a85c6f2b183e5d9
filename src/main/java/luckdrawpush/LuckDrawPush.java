/*
 * Defines protobuf-nano messages for lucky-draw pushes: each class reads its fields by switching
 * on wire tags in mergeFrom, and writes them with a writeTo and a computeSerializedSize that test
 * the same conditions in the same field order. Fields at their default (zero, empty string,
 * zero-length bytes, null message) are left off the wire, so a parsed message that lacked a field
 * shows that default. RawPush, GiftNotice and SystemNotice have their own parseFrom, while
 * RichMessage embeds ImageSize and two TextStyle messages as length-delimited nested fields.
 * Unknown tags are skipped rather than kept.
 */
package luckdrawpush;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

/**
 * Lucky-draw pushes: a RawPush carries a type and the bytes of one of the other messages.
 */
public final class LuckDrawPush {
    /**
     * Envelope with an int type (field 1) and opaque bytes (field 2); nothing here checks that
     * data matches type, so the caller picks the message class to parse data with.
     */
    public static final class RawPush extends MessageNano {
        /**
         * The default 0 is never written, so a push of type 0 and a push with no type read back
         * the same.
         */
        public int type = 0;
        /**
         * Starts as the library's shared empty array; writeTo skips any zero-length array, not
         * only this instance, because it compares contents with Arrays.equals.
         */
        public byte[] data = WireFormatNano.EMPTY_BYTES;

        public RawPush() {
            // -1 marks the serialized size as not yet computed, so MessageNano computes it on
            // first use instead of reading a stale value.
            cachedSize = -1;
        }

        /**
         * Reads the whole array into a new RawPush; malformed bytes raise
         * InvalidProtocolBufferNanoException instead of returning a partial message.
         */
        public static RawPush parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new RawPush(), data);
        }

        @Override
        public final RawPush mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Reads one field per pass; a scalar field that appears twice is overwritten, so its
            // last occurrence on the wire wins.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 at the end of input, or at the end of the bytes of an
                    // enclosing nested message, which ends this message.
                    case 0:
                        return this;
                    // Tag 8 is field 1 with wire type 0 (varint): 1 << 3 | 0.
                    case 8:
                        type = input.readInt32();
                        break;
                    // Tag 18 is field 2 with wire type 2 (length-delimited): 2 << 3 | 2.
                    case 18:
                        data = input.readBytes();
                        break;
                    default:
                        // Unknown fields are skipped and dropped; parseUnknownField returns false
                        // only on an end-group tag, which stops the read.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Negative types are written as ten-byte varints plus the tag byte, so -1 costs 11
            // bytes while 1 costs 2.
            if (type != 0) {
                output.writeInt32(1, type);
            }
            if (!Arrays.equals(data, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(2, data);
            }
            // The base writeTo writes nothing, so the output is just the fields above.
            super.writeTo(output);
        }

        @Override
        protected final int computeSerializedSize() {
            // Must test the same conditions as writeTo: toByteArray sizes its buffer from this
            // result and fails if writeTo writes a different count. Example: type 5 and 3 data
            // bytes give (1 tag + 1 varint) + (1 tag + 1 length + 3) = 7.
            int size = super.computeSerializedSize();
            if (type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, type);
            }
            if (!Arrays.equals(data, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(2, data);
            }
            return size;
        }
    }

    /**
     * Carries one gift id as field 1; a gift id of 0 cannot be told apart from an absent one.
     */
    public static final class GiftNotice extends MessageNano {
        public int giftId = 0;

        public GiftNotice() {
            cachedSize = -1;
        }

        public static GiftNotice parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GiftNotice(), data);
        }

        /**
         * Same tag loop as RawPush, with only tag 8 (field 1, varint) known.
         */
        @Override
        public final GiftNotice mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        giftId = input.readInt32();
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
            if (giftId != 0) {
                output.writeInt32(1, giftId);
            }
            super.writeTo(output);
        }

        /**
         * Example: giftId 300 needs a two-byte varint, so the size is 1 tag byte + 2 = 3.
         */
        @Override
        protected final int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (giftId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, giftId);
            }
            return size;
        }
    }

    /**
     * Has no fields: any bytes a protobuf reader can skip parse into an empty SystemNotice, and it
     * serializes to zero bytes.
     */
    public static final class SystemNotice extends MessageNano {

        public SystemNotice() {
            cachedSize = -1;
        }

        public static SystemNotice parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SystemNotice(), data);
        }

        @Override
        public final SystemNotice mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        // Every field here is unknown, so each is skipped until the end of input
                        // or an end-group tag.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            super.writeTo(output);
        }

        @Override
        protected final int computeSerializedSize() {
            // The base size is 0 and nothing is added, so this always returns 0.
            int size = super.computeSerializedSize();
            return size;
        }
    }

    /**
     * Style for a text run: a color string (field 1), a float size (field 2, fixed 32-bit) and a
     * max line count (field 3); it has no parseFrom and RichMessage reads it as a nested message.
     */
    public static final class TextStyle extends MessageNano {
        public String color = "";
        public float size = 0F;
        public int maxLines = 0;

        public TextStyle() {
            cachedSize = -1;
        }

        @Override
        public final TextStyle mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        color = input.readString();
                        break;
                    // Tag 21 is field 2 with wire type 5 (fixed32): 2 << 3 | 5, so readFloat takes
                    // exactly four bytes.
                    case 21:
                        size = input.readFloat();
                        break;
                    case 24:
                        maxLines = input.readInt32();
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
            // An empty color is not written, so absent and empty read back the same.
            if (!color.equals("")) {
                output.writeString(1, color);
            }
            // Compares bits, not values: 0.0f is skipped but -0.0f (bits 0x80000000) and NaN are
            // written, so both survive a round trip.
            if (Float.floatToIntBits(size) != 0) {
                output.writeFloat(2, size);
            }
            if (maxLines != 0) {
                output.writeInt32(3, maxLines);
            }
            super.writeTo(output);
        }

        @Override
        protected final int computeSerializedSize() {
            // This local size shadows the size field, hence this.size below; mixing them up would
            // add the running total instead of the font size. Example: color "red", size 12f and
            // maxLines 2 give (1 + 1 + 3) + (1 + 4) + (1 + 1) = 12.
            int size = super.computeSerializedSize();
            if (!color.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, color);
            }
            if (Float.floatToIntBits(this.size) != 0) {
                size += CodedOutputByteBufferNano.computeFloatSize(2, this.size);
            }
            if (maxLines != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, maxLines);
            }
            return size;
        }
    }

    /**
     * Width (field 1) and height (field 2) as int32 varints; zero sides are not written.
     */
    public static final class ImageSize extends MessageNano {
        public int width = 0;
        public int height = 0;

        public ImageSize() {
            cachedSize = -1;
        }

        @Override
        public final ImageSize mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        width = input.readInt32();
                        break;
                    // Tag 16 is field 2 as a varint: 2 << 3 | 0.
                    case 16:
                        height = input.readInt32();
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
            if (width != 0) {
                output.writeInt32(1, width);
            }
            if (height != 0) {
                output.writeInt32(2, height);
            }
            super.writeTo(output);
        }

        @Override
        protected final int computeSerializedSize() {
            // Example: width 100 and height 200 give (1 + 1) + (1 + 2) = 5, since 200 needs a
            // two-byte varint.
            int size = super.computeSerializedSize();
            if (width != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, width);
            }
            if (height != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, height);
            }
            return size;
        }
    }

    /**
     * Nine fields: strings for icon URL, title, content and text color, ints for width and
     * centered, and nested messages at fields 2 (ImageSize), 6 and 8 (TextStyle).
     */
    public static final class RichMessage extends MessageNano {
        public String iconUrl = "";
        /**
         * Null means absent; a non-null instance is written even when all its fields are default,
         * costing two bytes (tag and a zero length).
         */
        public ImageSize imageSize = null;
        public int width = 0;
        /**
         * Read and written as a plain int32; nothing here limits it to 0 or 1.
         */
        public int centered = 0;
        public String title = "";
        public TextStyle titleStyle = null;
        public String content = "";
        public TextStyle contentStyle = null;
        public String textColor = "";

        public RichMessage() {
            cachedSize = -1;
        }

        @Override
        public final RichMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        iconUrl = input.readString();
                        break;
                    case 18:
                        // Reuses an existing instance, so a second field-2 occurrence merges into
                        // the first instead of replacing it: a width from one and a height from
                        // the other both survive.
                        if (imageSize == null) {
                            imageSize = new ImageSize();
                        }
                        // readMessage reads the length prefix and lets the nested mergeFrom see
                        // only that many bytes.
                        input.readMessage(imageSize);
                        break;
                    case 24:
                        width = input.readInt32();
                        break;
                    case 32:
                        centered = input.readInt32();
                        break;
                    case 42:
                        title = input.readString();
                        break;
                    case 50:
                        // Same merge rule as imageSize; titleStyle and contentStyle are separate
                        // instances, filled only from their own field numbers.
                        if (titleStyle == null) {
                            titleStyle = new TextStyle();
                        }
                        input.readMessage(titleStyle);
                        break;
                    case 58:
                        content = input.readString();
                        break;
                    case 66:
                        if (contentStyle == null) {
                            contentStyle = new TextStyle();
                        }
                        input.readMessage(contentStyle);
                        break;
                    case 74:
                        textColor = input.readString();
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
            if (!iconUrl.equals("")) {
                output.writeString(1, iconUrl);
            }
            // Checked by null, not by content, matching the null test in computeSerializedSize.
            if (imageSize != null) {
                output.writeMessage(2, imageSize);
            }
            if (width != 0) {
                output.writeInt32(3, width);
            }
            if (centered != 0) {
                output.writeInt32(4, centered);
            }
            if (!title.equals("")) {
                output.writeString(5, title);
            }
            if (titleStyle != null) {
                output.writeMessage(6, titleStyle);
            }
            if (!content.equals("")) {
                output.writeString(7, content);
            }
            if (contentStyle != null) {
                output.writeMessage(8, contentStyle);
            }
            if (!textColor.equals("")) {
                output.writeString(9, textColor);
            }
            super.writeTo(output);
        }

        @Override
        protected final int computeSerializedSize() {
            // computeMessageSize also caches each nested message's size, which writeMessage then
            // reads back as the length prefix, so this must run before writeTo after any change to
            // a nested message; toByteArray calls them in that order.
            int size = super.computeSerializedSize();
            if (!iconUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, iconUrl);
            }
            if (imageSize != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, imageSize);
            }
            if (width != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, width);
            }
            if (centered != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, centered);
            }
            if (!title.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, title);
            }
            if (titleStyle != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, titleStyle);
            }
            if (!content.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, content);
            }
            if (contentStyle != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, contentStyle);
            }
            if (!textColor.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, textColor);
            }
            return size;
        }
    }
}
