/*
 * Wraps one optional HeaderInfo as field 1 of a protobuf nano message. A null header is neither
 * written nor counted in the size, and decoding creates it only when field 1 is present.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Reply to UserSeatRequest: the dating info.
 */
public final class UserSeatResponse extends MessageNano {
	public HeaderInfo header = null;

	public UserSeatResponse() {
		cachedSize = -1;
	}

	@Override
	public UserSeatResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				// Tag 10 is field 1 with the length-delimited wire type. If the field appears
				// twice, the second copy is merged into the existing header rather than replacing
				// it.
				case 10:
					if (header == null) {
						header = new HeaderInfo();
					}
					input.readMessage(header);
					break;
				default:
					// Any other tag is skipped, and parsing stops early only when the skip reports
					// an end-group tag.
					if (!WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
			}
		}
	}

	@Override
	public void writeTo(CodedOutputByteBufferNano output) throws IOException {
		if (header != null) {
			output.writeMessage(1, header);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (header != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(1, header);
		}
		return size;
	}

	public static UserSeatResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new UserSeatResponse(), data);
	}
}
