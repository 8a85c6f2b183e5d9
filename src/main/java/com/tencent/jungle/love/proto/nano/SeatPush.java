/*
 * Carries two scalar fields of a pushed seat event and converts them to and from the protobuf nano
 * wire format. Parsing runs through mergeFrom, which parseFrom drives over a byte array. Writing
 * runs through computeSerializedSize and writeTo, which emit only the fields that differ from
 * zero.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Push 4005: a seat action on a user.
 */
public final class SeatPush extends MessageNano {
	public int actionType = 0;
	public long uid = 0L;

	public SeatPush() {
		// -1 marks the size as not yet computed, so the first getSerializedSize call runs
		// computeSerializedSize.
		cachedSize = -1;
	}

	@Override
	public SeatPush mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				// Tag 8 is field 1 as a varint (1 << 3 | 0); tag 16 below is field 2.
				case 8:
					actionType = input.readInt32();
					break;
				case 16:
					uid = input.readInt64();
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
		if (actionType != 0) {
			output.writeInt32(1, actionType);
		}
		if (uid != 0L) {
			output.writeInt64(2, uid);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (actionType != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(1, actionType);
		}
		if (uid != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(2, uid);
		}
		return size;
	}

	public static SeatPush parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new SeatPush(), data);
	}
}
