/*
 * Holds one badge level's configuration (id, level, name and picId) as protobuf fields 1 to 4,
 * with read, write and size methods that agree on which fields appear. Numbers left at 0 and
 * strings left empty are never written, so a parsed copy still equals the original in those
 * fields.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Configuration of one badge level.
 */
public final class BadgeConfig extends MessageNano {
	private static volatile BadgeConfig[] cachedArray;
	public int badgeId = 0;
	public int badgeLevel = 0;
	public String name = "";
	public String picId = "";

	/**
	 * Lazily and with a double check, creates one shared zero-length array for callers that need
	 * an empty BadgeConfig array without a fresh allocation.
	 */
	public static BadgeConfig[] emptyArray() {
		if (cachedArray == null) {
			synchronized (InternalNano.LAZY_INIT_LOCK) {
				if (cachedArray == null) {
					cachedArray = new BadgeConfig[0];
				}
			}
		}
		return cachedArray;
	}

	public BadgeConfig() {
		cachedSize = -1;
	}

	@Override
	public BadgeConfig mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					badgeId = input.readInt32();
					break;
				case 16:
					badgeLevel = input.readInt32();
					break;
				case 26:
					name = input.readString();
					break;
				// Tag 34 is field 4 with wire type 2 (4 << 3 | 2); picId is read as a UTF-8
				// string.
				case 34:
					picId = input.readString();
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
		if (badgeId != 0) {
			output.writeInt32(1, badgeId);
		}
		if (badgeLevel != 0) {
			output.writeInt32(2, badgeLevel);
		}
		if (!name.equals("")) {
			output.writeString(3, name);
		}
		// name and picId must be non-null, since equals is called on them here and when sizing.
		if (!picId.equals("")) {
			output.writeString(4, picId);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (badgeId != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(1, badgeId);
		}
		if (badgeLevel != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(2, badgeLevel);
		}
		if (!name.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(3, name);
		}
		// For picId "p1" this adds 4: the tag byte, the length 2 and two bytes of text.
		if (!picId.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(4, picId);
		}
		return size;
	}

	public static BadgeConfig parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new BadgeConfig(), data);
	}
}
