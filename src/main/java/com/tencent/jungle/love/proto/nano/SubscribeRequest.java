/*
 * Encodes an operation code, an id-type code and two 64-bit ids as fields 1 to 4 of a protobuf
 * nano message. Parsing accepts the fields in any order and keeps the last value of a repeated
 * scalar. Writing always follows field-number order and drops zero values, matching
 * computeSerializedSize field for field.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Subscribes (1) or unsubscribes (2) operatorId to targetId.
 */
public final class SubscribeRequest extends MessageNano {
	public int opType = 0;
	/**
	 * opType and idType are not range-checked; any int32 passes through, and 0 is the same as
	 * absent on the wire.
	 */
	public int idType = 0;
	public long operatorId = 0L;
	public long targetId = 0L;

	public SubscribeRequest() {
		cachedSize = -1;
	}

	@Override
	public SubscribeRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					opType = input.readInt32();
					break;
				case 16:
					idType = input.readInt32();
					break;
				// Tags 24 and 32 are fields 3 and 4 as varints, read as signed 64-bit values.
				case 24:
					operatorId = input.readInt64();
					break;
				case 32:
					targetId = input.readInt64();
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
		if (opType != 0) {
			output.writeInt32(1, opType);
		}
		if (idType != 0) {
			output.writeInt32(2, idType);
		}
		if (operatorId != 0L) {
			output.writeInt64(3, operatorId);
		}
		if (targetId != 0L) {
			output.writeInt64(4, targetId);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (opType != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(1, opType);
		}
		if (idType != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(2, idType);
		}
		if (operatorId != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(3, operatorId);
		}
		if (targetId != 0L) {
			// An id of 2^40 adds 7 bytes: one tag byte and six varint bytes for its 41 bits.
			size += CodedOutputByteBufferNano.computeInt64Size(4, targetId);
		}
		return size;
	}

	public static SubscribeRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new SubscribeRequest(), data);
	}
}
