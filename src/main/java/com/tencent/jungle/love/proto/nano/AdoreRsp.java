/*
 * Decodes and encodes the single adoreLevel value as varint field 1 and skips any other field on
 * read.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Reply to AdoreReq.
 */
public final class AdoreRsp extends MessageNano {
	public int adoreLevel = 0;

	public AdoreRsp() {
		cachedSize = -1;
	}

	@Override
	public AdoreRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					adoreLevel = input.readInt32();
					break;
				default:
					// On an end-group tag parsing stops early with the fields read so far; other
					// unknown fields are skipped and reading goes on.
					if (!WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
			}
		}
	}

	@Override
	public void writeTo(CodedOutputByteBufferNano output) throws IOException {
		// Zero is left out, so adoreLevel 0 writes no field and reads back as 0; adoreLevel 5 is
		// written as two bytes, tag 8 then 5.
		if (adoreLevel != 0) {
			output.writeInt32(1, adoreLevel);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (adoreLevel != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(1, adoreLevel);
		}
		return size;
	}

	public static AdoreRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new AdoreRsp(), data);
	}
}
