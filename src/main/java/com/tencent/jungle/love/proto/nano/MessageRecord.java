/*
 * Carries one text string as field 1: mergeFrom reads it from tag 10, writeTo sends it only when
 * non-empty, and computeSerializedSize reports the same bytes.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Push 4010: a chat text.
 */
public final class MessageRecord extends MessageNano {
	public String text = "";

	public MessageRecord() {
		// -1 means no size has been computed and cached yet.
		cachedSize = -1;
	}

	@Override
	public MessageRecord mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 10:
					// A repeated tag 10 replaces the earlier text rather than joining it.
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
		if (!text.equals("")) {
			output.writeString(1, text);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (!text.equals("")) {
			// Counts tag, length and UTF-8 bytes, e.g. "abc" costs 1 + 1 + 3 = 5.
			size += CodedOutputByteBufferNano.computeStringSize(1, text);
		}
		return size;
	}

	public static MessageRecord parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new MessageRecord(), data);
	}
}
