/*
 * Wraps one TruthActInfo as field 1 of a pushed message and leaves its decoding, encoding and
 * sizing to that class.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Push 4041: a truth game update.
 */
public final class TruthActInfoPush extends MessageNano {
	public TruthActInfo truthActInfo = null;

	public TruthActInfoPush() {
		cachedSize = -1;
	}

	@Override
	public TruthActInfoPush mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				// Tag 10 is field 1, length-delimited. The inner bytes are read into the existing
				// truthActInfo when one is already set, so users from a repeated field 1
				// accumulate.
				case 10:
					if (truthActInfo == null) {
						truthActInfo = new TruthActInfo();
					}
					input.readMessage(truthActInfo);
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
		if (truthActInfo != null) {
			output.writeMessage(1, truthActInfo);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		// For an inner message of 200 bytes this adds 203: one tag byte, a two-byte length varint
		// and the 200 bytes.
		if (truthActInfo != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(1, truthActInfo);
		}
		return size;
	}

	public static TruthActInfoPush parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new TruthActInfoPush(), data);
	}
}
