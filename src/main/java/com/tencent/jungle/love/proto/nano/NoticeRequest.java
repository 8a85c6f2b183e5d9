/*
 * Sends a uid with an optional nested PushRecord: tag 8 feeds the int32 uid and tag 18 merges into
 * the record, made on demand. writeTo puts the uid before the record, and computeSerializedSize
 * counts the same two optional parts.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The notice of a user.
 */
public final class NoticeRequest extends MessageNano {
	public int uid = 0;
	public PushRecord notice = null;

	public NoticeRequest() {
		cachedSize = -1;
	}

	@Override
	public NoticeRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					uid = input.readInt32();
					break;
				case 18:
					// Created lazily so the message can travel without a notice; null then means
					// field 2 is left out.
					if (notice == null) {
						notice = new PushRecord();
					}
					input.readMessage(notice);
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
		if (uid != 0) {
			output.writeInt32(1, uid);
		}
		if (notice != null) {
			output.writeMessage(2, notice);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (uid != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(1, uid);
		}
		if (notice != null) {
			// Counts the record's own size plus its tag and length prefix, which writeMessage
			// takes from the record's cached size.
			size += CodedOutputByteBufferNano.computeMessageSize(2, notice);
		}
		return size;
	}

	public static NoticeRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new NoticeRequest(), data);
	}
}
