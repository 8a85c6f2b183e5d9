/*
 * Pairs a boolean flag with an optional nested PushRecord. mergeFrom reads the flag from tag 8 and
 * merges the record from tag 18, creating it the first time it appears. writeTo omits a false flag
 * and a null record, and computeSerializedSize counts the same parts.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A notice and whether it is custom.
 */
public final class NoticeReply extends MessageNano {
	public boolean isCustom = false;
	public PushRecord notice = null;

	public NoticeReply() {
		cachedSize = -1;
	}

	@Override
	public NoticeReply mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					isCustom = input.readBool();
					break;
				case 18:
					// A second field-2 entry merges into the record already built instead of
					// replacing it.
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
		if (isCustom) {
			// Only true is written, so false and absent decode alike.
			output.writeBool(1, isCustom);
		}
		if (notice != null) {
			output.writeMessage(2, notice);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (isCustom) {
			// A true bool costs 2 bytes: the tag and a single byte of 1.
			size += CodedOutputByteBufferNano.computeBoolSize(1, isCustom);
		}
		if (notice != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(2, notice);
		}
		return size;
	}

	public static NoticeReply parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new NoticeReply(), data);
	}
}
