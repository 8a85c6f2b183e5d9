/*
 * Holds six numeric settings of one user entry and converts them to and from the protobuf wire
 * format. mergeFrom reads tagged values into the fields. writeTo emits each field only when it
 * differs from zero. computeSerializedSize must add up exactly the bytes writeTo emits, since the
 * library uses that size when it frames this message inside a parent. parseFrom builds a fresh
 * instance and merges a byte array into it.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * One extended setting of a user, e.g. the room the user is live in (status 1).
 */
public final class ExtendConfig extends MessageNano {
	public int type = 0;
	public int id = 0;
	public int version = 0;
	public int status = 0;
	public long roomId = 0L;
	public int roomType = 0;

	public ExtendConfig() {
		// -1 marks the serialized size as not yet computed, so the library calls
		// computeSerializedSize on first use instead of trusting an old count.
		cachedSize = -1;
	}

	@Override
	public ExtendConfig mergeFrom(CodedInputByteBufferNano input) throws IOException {
		// Each tag is the field number shifted left by three, with the wire type in the low three
		// bits: 8 is field 1 as a varint and 40 is field 5 as a varint. The loop ends at tag 0,
		// which readTag returns at end of input.
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					type = input.readInt32();
					break;
				case 16:
					id = input.readInt32();
					break;
				case 24:
					version = input.readInt32();
					break;
				case 32:
					status = input.readInt32();
					break;
				case 40:
					roomId = input.readInt64();
					break;
				case 48:
					roomType = input.readInt32();
					break;
				default:
					// Unknown tags are skipped so the rest of the input still parses; a false
					// return means an end-group tag closed this message.
					if (!WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
			}
		}
	}

	@Override
	public void writeTo(CodedOutputByteBufferNano output) throws IOException {
		// Zero fields are left out, so a reader sees zero either way; type 1 costs two bytes, one
		// for the tag and one for the value.
		if (type != 0) {
			output.writeInt32(1, type);
		}
		if (id != 0) {
			output.writeInt32(2, id);
		}
		if (version != 0) {
			output.writeInt32(3, version);
		}
		if (status != 0) {
			output.writeInt32(4, status);
		}
		if (roomId != 0L) {
			output.writeInt64(5, roomId);
		}
		if (roomType != 0) {
			output.writeInt32(6, roomType);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (type != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(1, type);
		}
		if (id != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(2, id);
		}
		if (version != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(3, version);
		}
		if (status != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(4, status);
		}
		if (roomId != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(5, roomId);
		}
		if (roomType != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(6, roomType);
		}
		return size;
	}

	public static ExtendConfig parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new ExtendConfig(), data);
	}
}
