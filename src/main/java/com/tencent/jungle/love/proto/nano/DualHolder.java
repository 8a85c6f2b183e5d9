/*
 * Protobuf nano message holding two optional submessages: a HeaderInfo as field 1 and an ExtraInfo
 * as field 2. mergeFrom creates each one the first time it appears and merges later copies into
 * it. writeTo and computeSerializedSize skip any field that is null, so both must keep the same
 * null checks.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class DualHolder extends MessageNano {
	public HeaderInfo header = null;
	public ExtraInfo detail = null;

	public DualHolder() {
		cachedSize = -1;
	}

	@Override
	public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
		int tag;
		while (true) {
			tag = input.readTag();
			// Tag 0 ends the loop at the end of input; an unknown tag that parseUnknownField
			// cannot skip falls through into case 0 and stops parsing as well.
			switch (tag) {
				default: {
					if (WireFormatNano.parseUnknownField(input, tag)) {
						continue;
					}
				}
				case 0: {
					break;
				}
				case 10: {
					if (header == null) {
						header = new HeaderInfo();
					}
					input.readMessage(header);
					continue;
				}
				// Tag 18 is field 2 as a length-delimited message (2 << 3 | 2).
				case 18: {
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
		if (header != null) {
			output.writeMessage(1, header);
		}
		if (detail != null) {
			output.writeMessage(2, detail);
		}
		super.writeTo(output);
	}

	@Override
	protected final int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (header != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(1, header);
		}
		if (detail != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(2, detail);
		}
		return size;
	}
}
