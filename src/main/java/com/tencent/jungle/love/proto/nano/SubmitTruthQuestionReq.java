/*
 * Packs a room id, a target user id and a question string into the protobuf nano format and back.
 * mergeFrom assigns each field as its tag arrives, and writeTo emits the non-default fields in
 * number order. computeSerializedSize must match writeTo byte for byte, because toByteArray sizes
 * its buffer from it.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Asks a question of the playing user of a room's truth game.
 */
public final class SubmitTruthQuestionReq extends MessageNano {
	public long roomId = 0L;
	public long targetUid = 0L;
	/**
	 * Must not be null, because the write and size methods call equals on it.
	 */
	public String question = "";

	public SubmitTruthQuestionReq() {
		cachedSize = -1;
	}

	@Override
	public SubmitTruthQuestionReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					roomId = input.readInt64();
					break;
				case 16:
					targetUid = input.readInt64();
					break;
				// Tag 26 is field 3 with wire type 2, and the string is decoded as UTF-8.
				case 26:
					question = input.readString();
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
		if (roomId != 0L) {
			output.writeInt64(1, roomId);
		}
		if (targetUid != 0L) {
			output.writeInt64(2, targetUid);
		}
		if (!question.equals("")) {
			output.writeString(3, question);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (roomId != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(1, roomId);
		}
		if (targetUid != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(2, targetUid);
		}
		if (!question.equals("")) {
			// A ten-character ASCII question adds 12 bytes: one tag byte, one length byte and ten
			// data bytes.
			size += CodedOutputByteBufferNano.computeStringSize(3, question);
		}
		return size;
	}

	public static SubmitTruthQuestionReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new SubmitTruthQuestionReq(), data);
	}
}
