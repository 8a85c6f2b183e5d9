/*
 * Holds a single int32 result in field 1, read from tag 8 and written only when non-zero, so a
 * zero result encodes as an empty message.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Reply to MoodFaceReq.
 */
public final class MoodFaceRsp extends MessageNano {
	public int result = 0;

	public MoodFaceRsp() {
		cachedSize = -1;
	}

	@Override
	public MoodFaceRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					result = input.readInt32();
					break;
				default:
					// Unrecognised fields are skipped and dropped; parsing stops early only if the
					// skip returns false.
					if (!WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
			}
		}
	}

	@Override
	public void writeTo(CodedOutputByteBufferNano output) throws IOException {
		if (result != 0) {
			output.writeInt32(1, result);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (result != 0) {
			// e.g. result 1 costs 2 bytes: the tag 8 and the one-byte value.
			size += CodedOutputByteBufferNano.computeInt32Size(1, result);
		}
		return size;
	}

	public static MoodFaceRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new MoodFaceRsp(), data);
	}
}
