/*
 * Parses the empty request message, which declares no fields of its own, so reading only skips
 * whatever fields arrive until the input ends.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Request for the activity entries (command 8012); it carries no fields.
 */
public final class ActivityListRequest extends MessageNano {

	public ActivityListRequest() {
		cachedSize = -1;
	}

	@Override
	public ActivityListRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				default:
					// readTag returned 0 at end of input; for any other tag, parseUnknownField
					// skips the field and returns false only for an end-group tag, which ends this
					// message.
					if (!WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
			}
		}
	}

	public static ActivityListRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new ActivityListRequest(), data);
	}
}
