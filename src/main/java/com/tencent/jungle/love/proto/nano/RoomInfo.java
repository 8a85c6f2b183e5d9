/*
 * Holds nine room fields (numbers, strings, a byte key and a 64-bit channel number) and maps them
 * to protobuf fields 1 to 9. mergeFrom dispatches each tag to the matching field, and writeTo
 * emits only non-default fields in field-number order. computeSerializedSize sums the same fields
 * under the same tests, so the cached size matches the written bytes.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

/**
 * A room's info.
 */
public final class RoomInfo extends MessageNano {
	public int roomId = 0;
	public String alias = "";
	/**
	 * Shares its name with the local tag variable in mergeFrom, so that method has to write
	 * this.tag.
	 */
	public String tag = "";
	public int roomShowNo = 0;
	public int configFlags = 0;
	public byte[] authKey = WireFormatNano.EMPTY_BYTES;
	public String name = "";
	public String cover = "";
	public long channelId = 0L;

	public RoomInfo() {
		cachedSize = -1;
	}

	@Override
	public RoomInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					roomId = input.readInt32();
					break;
				case 18:
					alias = input.readString();
					break;
				case 26:
					// A plain tag here names the int local, which cannot hold a String; this.
					// reaches the field.
					this.tag = input.readString();
					break;
				case 32:
					roomShowNo = input.readInt32();
					break;
				case 40:
					configFlags = input.readInt32();
					break;
				// Tag 50 is field 6 with length-delimited wire type, (6 << 3) | 2.
				case 50:
					authKey = input.readBytes();
					break;
				case 58:
					name = input.readString();
					break;
				case 66:
					cover = input.readString();
					break;
				// Tag 72 is field 9 with varint wire type, read as a 64-bit value.
				case 72:
					channelId = input.readInt64();
					break;
				default:
					if (!WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
			}
		}
	}

	@Override
	public void writeTo(CodedOutputByteBufferNano output) throws IOException {
		if (roomId != 0) {
			output.writeInt32(1, roomId);
		}
		if (!alias.equals("")) {
			output.writeString(2, alias);
		}
		// Here no local is named tag, so tag names the String field.
		if (!tag.equals("")) {
			output.writeString(3, tag);
		}
		if (roomShowNo != 0) {
			output.writeInt32(4, roomShowNo);
		}
		if (configFlags != 0) {
			output.writeInt32(5, configFlags);
		}
		// An authKey of zero length is treated as absent, like the default.
		if (!Arrays.equals(authKey, WireFormatNano.EMPTY_BYTES)) {
			output.writeBytes(6, authKey);
		}
		if (!name.equals("")) {
			output.writeString(7, name);
		}
		if (!cover.equals("")) {
			output.writeString(8, cover);
		}
		if (channelId != 0L) {
			output.writeInt64(9, channelId);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		// Example: roomId 3 and name "ab" with all else default give 2 bytes for field 1 plus 1 +
		// 1 + 2 for field 7, 6 bytes in all.
		int size = super.computeSerializedSize();
		if (roomId != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(1, roomId);
		}
		if (!alias.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(2, alias);
		}
		if (!tag.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(3, tag);
		}
		if (roomShowNo != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(4, roomShowNo);
		}
		if (configFlags != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(5, configFlags);
		}
		if (!Arrays.equals(authKey, WireFormatNano.EMPTY_BYTES)) {
			size += CodedOutputByteBufferNano.computeBytesSize(6, authKey);
		}
		if (!name.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(7, name);
		}
		if (!cover.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(8, cover);
		}
		if (channelId != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(9, channelId);
		}
		return size;
	}

	public static RoomInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new RoomInfo(), data);
	}
}
