/*
 * Carries a single balance as a 32-bit varint in field 1 and converts it to and from wire bytes.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Reply to GetBalanceReq.
 */
public final class GetBalanceRsp extends MessageNano {
	/**
	 * A zero balance is never written, so an empty payload parses to balance 0.
	 */
	public int balance = 0;

	public GetBalanceRsp() {
		cachedSize = -1;
	}

	@Override
	public GetBalanceRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					balance = input.readInt32();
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
		// Balance 150 needs two value bytes because a varint holds seven bits per byte, so with
		// the tag it costs three bytes.
		if (balance != 0) {
			output.writeInt32(1, balance);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (balance != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(1, balance);
		}
		return size;
	}

	/**
	 * Merges the whole array into a fresh instance; unknown fields in it are skipped.
	 */
	public static GetBalanceRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new GetBalanceRsp(), data);
	}
}
