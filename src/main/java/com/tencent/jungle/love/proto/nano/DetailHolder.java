/*
 * Protobuf nano message that wraps one optional ExtraInfo submessage as field 1. mergeFrom parses
 * it from a byte stream, while writeTo and computeSerializedSize encode it and omit the field
 * while detail is null.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class DetailHolder extends MessageNano {
	public ExtraInfo detail = null;

	public DetailHolder() {
		// The value -1 marks the serialized size as not yet computed, so the base class computes
		// it on first use.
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
				// Tag 10 is field 1 with wire type 2 (1 << 3 | 2); repeated occurrences merge into
				// the same ExtraInfo instead of replacing it.
				case 10: {
					if (detail == null) {
						detail = new ExtraInfo();
					}
					input.readMessage(detail);
					continue;
				}
			}
			break;
		}
		return this;
	}

	@Override
	public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
		if (detail != null) {
			output.writeMessage(1, detail);
		}
		super.writeTo(output);
	}

	@Override
	protected final int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (detail != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(1, detail);
		}
		return size;
	}
}
