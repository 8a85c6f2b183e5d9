/*
 * Protobuf nano message that wraps one optional ProfileInfo submessage as field 1. mergeFrom
 * parses it, and writeTo and computeSerializedSize encode it only while payload is non-null.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class PayloadHolder extends MessageNano {
	public ProfileInfo payload = null;

	public PayloadHolder() {
		cachedSize = -1;
	}

	@Override
	public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
		int tag;
		while (true) {
			tag = input.readTag();
			switch (tag) {
				default: {
					if (WireFormatNano.parseUnknownField(input, tag)) {
						continue;
					}
				}
				case 0: {
					break;
				}
				// Tag 10 is field 1, length-delimited; a second occurrence merges into the
				// existing ProfileInfo rather than replacing it.
				case 10: {
					if (payload == null) {
						payload = new ProfileInfo();
					}
					input.readMessage(payload);
					continue;
				}
			}
			break;
		}
		return this;
	}

	@Override
	public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
		if (payload != null) {
			output.writeMessage(1, payload);
		}
		super.writeTo(output);
	}

	@Override
	protected final int computeSerializedSize() {
		int size = super.computeSerializedSize();
		// computeMessageSize counts the tag, the length prefix and the nested message's own bytes.
		if (payload != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(1, payload);
		}
		return size;
	}
}
