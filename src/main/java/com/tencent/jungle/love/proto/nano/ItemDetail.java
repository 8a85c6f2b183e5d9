/*
 * Protobuf nano message of six scalar fields: kind and level as uint32, time and amount as int64,
 * and the strings label and note. mergeFrom assigns each field as its tag appears, and a later
 * value overwrites an earlier one. writeTo emits fields 1 to 4 even at their defaults but skips
 * amount when it is 0 and note when it is empty. computeSerializedSize mirrors those same
 * conditions.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ItemDetail extends MessageNano {
	public int kind = 0;
	public int level = 0;
	public long time = 0L;
	public String label = "";
	public long amount = 0L;
	public String note = "";

	public ItemDetail() {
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
					// Tag 8 is field 1 as a varint (1 << 3 | 0); uint32 values above
					// Integer.MAX_VALUE arrive in this int as negative numbers.
					kind = input.readUInt32();
					continue;
				}
				case 16: {
					level = input.readUInt32();
					continue;
				}
				case 24: {
					time = input.readInt64();
					continue;
				}
				case 34: {
					label = input.readString();
					continue;
				}
				case 40: {
					amount = input.readInt64();
					continue;
				}
				// Tag 50 is field 6, length-delimited (6 << 3 | 2).
				case 50: {
					note = input.readString();
					continue;
				}
			}
			break;
		}
		return this;
	}

	@Override
	public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
		output.writeUInt32(1, kind);
		output.writeUInt32(2, level);
		output.writeInt64(3, time);
		output.writeString(4, label);
		if (amount != 0L) {
			output.writeInt64(5, amount);
		}
		if (!note.equals("")) {
			output.writeString(6, note);
		}
		super.writeTo(output);
	}

	@Override
	protected final int computeSerializedSize() {
		int size = super.computeSerializedSize();
		size += CodedOutputByteBufferNano.computeUInt32Size(1, kind);
		size += CodedOutputByteBufferNano.computeUInt32Size(2, level);
		size += CodedOutputByteBufferNano.computeInt64Size(3, time);
		size += CodedOutputByteBufferNano.computeStringSize(4, label);
		// This check must match writeTo exactly, or the size reported for this message would
		// differ from the bytes actually written.
		if (amount != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(5, amount);
		}
		if (!note.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(6, note);
		}
		return size;
	}
}
