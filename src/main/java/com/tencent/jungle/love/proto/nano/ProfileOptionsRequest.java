/*
 * Models an empty request: mergeFrom reads tags until the input ends and skips every one, and with
 * no writeTo or size override the MessageNano defaults encode it as zero bytes.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Asks for the profile options; it carries no fields.
 */
public final class ProfileOptionsRequest extends MessageNano {

	public ProfileOptionsRequest() {
		cachedSize = -1;
	}

	@Override
	public ProfileOptionsRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				default:
					// Every non-zero tag lands here and is skipped, so any payload parses to the
					// same empty message.
					if (!WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
			}
		}
	}

	public static ProfileOptionsRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new ProfileOptionsRequest(), data);
	}
}
