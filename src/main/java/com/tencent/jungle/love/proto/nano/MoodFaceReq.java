/*
 * Carries a seat, an emotion id, a user id and a text under fields 1 to 4. mergeFrom maps tags 8,
 * 16, 24 and 34 onto them, while writeTo and computeSerializedSize both leave out zero numbers and
 * empty text.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Shows an emotion (or text) on a seat.
 */
public final class MoodFaceReq extends MessageNano {
	public int seatId = 0;
	public int emotionId = 0;
	/**
	 * Sent as a 64-bit varint, unlike the 32-bit seat and emotion ids.
	 */
	public long userId = 0L;
	public String text = "";

	public MoodFaceReq() {
		cachedSize = -1;
	}

	@Override
	public MoodFaceReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					seatId = input.readInt32();
					break;
				case 16:
					emotionId = input.readInt32();
					break;
				case 24:
					// Tag 24 is field 3 with wire type 0, i.e. 3*8+0.
					userId = input.readInt64();
					break;
				case 34:
					text = input.readString();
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
		if (seatId != 0) {
			output.writeInt32(1, seatId);
		}
		if (emotionId != 0) {
			output.writeInt32(2, emotionId);
		}
		if (userId != 0L) {
			output.writeInt64(3, userId);
		}
		if (!text.equals("")) {
			output.writeString(4, text);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (seatId != 0) {
			// A negative int32 is sign-extended to 64 bits, so it costs a 10-byte varint plus the
			// tag, 11 bytes in all.
			size += CodedOutputByteBufferNano.computeInt32Size(1, seatId);
		}
		if (emotionId != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(2, emotionId);
		}
		if (userId != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(3, userId);
		}
		if (!text.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(4, text);
		}
		return size;
	}

	public static MoodFaceReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new MoodFaceReq(), data);
	}
}
