/*
 * Encodes and decodes a protobuf-nano message with one optional embedded TruthActInfo at field 1
 * (tag 10, length-delimited). info stays null when the field is absent, and a null info is also
 * what keeps it out of the output and the size.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Reply to GetTruthActInfoReq: the room's truth game.
 */
public final class GetTruthActInfoRsp extends MessageNano {
	public TruthActInfo info = null;

	public GetTruthActInfoRsp() {
		cachedSize = -1;
	}

	@Override
	public GetTruthActInfoRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 10:
					// Created on first sight; later field-1 entries merge into the same object
					// instead of replacing it.
					if (info == null) {
						info = new TruthActInfo();
					}
					input.readMessage(info);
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
		if (info != null) {
			output.writeMessage(1, info);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		// Adds the tag, the length prefix and the embedded message's own size, which must match
		// what writeTo emits.
		if (info != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(1, info);
		}
		return size;
	}

	public static GetTruthActInfoRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new GetTruthActInfoRsp(), data);
	}
}
