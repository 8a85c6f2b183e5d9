/*
 * Protobuf nano message pairing an int64 id with a name and a description string. mergeFrom reads
 * tags 8, 18 and 26 into fields 1 to 3. writeTo always writes id and name but writes description
 * only when it is non-empty, and computeSerializedSize repeats that condition so the two agree.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class NamedRecord extends MessageNano {
	public long id = 0L;
	public String name = "";
	public String description = "";

	public NamedRecord() {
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
				case 8: {
					// Tag 8 is field 1 as a varint; readInt64 keeps the full 64-bit value.
					id = input.readInt64();
					continue;
				}
				case 18: {
					name = input.readString();
					continue;
				}
				case 26: {
					description = input.readString();
					continue;
				}
			}
			break;
		}
		return this;
	}

	@Override
	public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
		output.writeInt64(1, id);
		output.writeString(2, name);
		// An empty description is left out entirely, so a reader sees its default empty string.
		if (!description.equals("")) {
			output.writeString(3, description);
		}
		super.writeTo(output);
	}

	@Override
	protected final int computeSerializedSize() {
		int size = super.computeSerializedSize();
		size += CodedOutputByteBufferNano.computeInt64Size(1, id);
		size += CodedOutputByteBufferNano.computeStringSize(2, name);
		if (!description.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(3, description);
		}
		return size;
	}
}
