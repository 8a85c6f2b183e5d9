/*
 * Encodes a combo record: one int64 id and four int32 counters on fields 1 to 5, all as varints.
 * Each field is written only when it is non-zero. computeSerializedSize mirrors writeTo field by
 * field, so the cached size matches the bytes written. Parsing leaves a missing field at 0 and
 * lets a repeated tag overwrite the earlier value.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * One step of a gift combo: hitCount of repeat groups of groupNum gifts.
 */
public final class ComboInfo extends MessageNano {
	/**
	 * Carried as int64. Values up to 127 take one varint byte, and a negative id takes ten.
	 */
	public long comboId = 0L;
	public int giftId = 0;
	public int groupNum = 0;
	public int repeat = 0;
	public int hitCount = 0;

	public ComboInfo() {
		cachedSize = -1;
	}

	@Override
	public ComboInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					// Tag 8 is field 1 as a varint, read whole as 64 bits.
					comboId = input.readInt64();
					break;
				case 16:
					giftId = input.readInt32();
					break;
				case 24:
					groupNum = input.readInt32();
					break;
				case 32:
					repeat = input.readInt32();
					break;
				case 40:
					hitCount = input.readInt32();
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
		if (comboId != 0L) {
			output.writeInt64(1, comboId);
		}
		if (giftId != 0) {
			output.writeInt32(2, giftId);
		}
		if (groupNum != 0) {
			output.writeInt32(3, groupNum);
		}
		if (repeat != 0) {
			output.writeInt32(4, repeat);
		}
		if (hitCount != 0) {
			output.writeInt32(5, hitCount);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		// computeInt64Size counts the tag plus the varint. For example, comboId 300 gives 1 + 2 =
		// 3 bytes.
		if (comboId != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(1, comboId);
		}
		if (giftId != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(2, giftId);
		}
		if (groupNum != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(3, groupNum);
		}
		if (repeat != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(4, repeat);
		}
		if (hitCount != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(5, hitCount);
		}
		return size;
	}

	/**
	 * Fails with InvalidProtocolBufferNanoException on malformed or truncated bytes.
	 */
	public static ComboInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new ComboInfo(), data);
	}
}
