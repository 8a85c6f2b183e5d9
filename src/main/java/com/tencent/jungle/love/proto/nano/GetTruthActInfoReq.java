/*
 * Encodes and decodes a protobuf-nano message carrying a single int32, roomId, as field 1 with
 * varint tag 8. Zero is the default and is never written, so decoding bytes without field 1 yields
 * roomId 0.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Asks for the truth game of a room.
 */
public final class GetTruthActInfoReq extends MessageNano {
	public int roomId = 0;

	public GetTruthActInfoReq() {
		cachedSize = -1;
	}

	@Override
	public GetTruthActInfoReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					// If field 1 appears more than once, the last value read wins.
					roomId = input.readInt32();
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
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (roomId != 0) {
			// Zero adds nothing; any other value adds one tag byte plus its varint, which is 10
			// bytes for negatives.
			size += CodedOutputByteBufferNano.computeInt32Size(1, roomId);
		}
		return size;
	}

	/**
	 * Starts from a new instance, so the result holds only what the bytes contain.
	 */
	public static GetTruthActInfoReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new GetTruthActInfoReq(), data);
	}
}
