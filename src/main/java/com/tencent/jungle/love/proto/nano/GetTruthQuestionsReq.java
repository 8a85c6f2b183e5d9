/*
 * Encodes and decodes a protobuf-nano message carrying one int32 offset as field 1 (varint tag 8).
 * An offset of 0 is the default: it is omitted on write and restored as 0 when absent on read.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Asks for one page of the stock truth questions, starting at an offset.
 */
public final class GetTruthQuestionsReq extends MessageNano {
	public int offset = 0;

	public GetTruthQuestionsReq() {
		cachedSize = -1;
	}

	@Override
	public GetTruthQuestionsReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					// readInt32 keeps the varint's low 32 bits; a repeated field 1 overwrites, so
					// the last one counts.
					offset = input.readInt32();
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
		if (offset != 0) {
			output.writeInt32(1, offset);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		// A negative offset costs a 10-byte varint plus the tag byte; 0 costs nothing.
		if (offset != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(1, offset);
		}
		return size;
	}

	public static GetTruthQuestionsReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new GetTruthQuestionsReq(), data);
	}
}
