/*
 * Carries one int32 result code as field 1 in the protobuf nano format, parsed by mergeFrom or
 * parseFrom and written by writeTo.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Reply to SubscribeRequest.
 */
public final class SubScribeHostRsp extends MessageNano {
	/**
	 * A zero code is never written, so the receiver cannot tell a zero code from a missing field;
	 * both parse to 0.
	 */
	public int errorCode = 0;

	public SubScribeHostRsp() {
		cachedSize = -1;
	}

	@Override
	public SubScribeHostRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					errorCode = input.readInt32();
					break;
				default:
					// Any other field is skipped. An end-group tag returns early here, which makes
					// parseFrom throw InvalidProtocolBufferNanoException.
					if (!WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
			}
		}
	}

	@Override
	public void writeTo(CodedOutputByteBufferNano output) throws IOException {
		if (errorCode != 0) {
			output.writeInt32(1, errorCode);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (errorCode != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(1, errorCode);
		}
		return size;
	}

	public static SubScribeHostRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new SubScribeHostRsp(), data);
	}
}
