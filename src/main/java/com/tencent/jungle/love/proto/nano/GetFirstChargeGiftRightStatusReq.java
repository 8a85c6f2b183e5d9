/*
 * Names one user by a 64-bit uid in field 1 for a status query and converts it to and from wire
 * bytes.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Asks whether a user may still get the first-charge gift.
 */
public final class GetFirstChargeGiftRightStatusReq extends MessageNano {
	/**
	 * Zero means unset and is never written.
	 */
	public long uid = 0L;

	public GetFirstChargeGiftRightStatusReq() {
		cachedSize = -1;
	}

	@Override
	public GetFirstChargeGiftRightStatusReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					// Tag 8 is field 1 as a varint.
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
		if (uid != 0L) {
			// A uid of 2^32 needs five value bytes plus one tag byte.
			output.writeInt64(1, uid);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (uid != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(1, uid);
		}
		return size;
	}

	public static GetFirstChargeGiftRightStatusReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new GetFirstChargeGiftRightStatusReq(), data);
	}
}
