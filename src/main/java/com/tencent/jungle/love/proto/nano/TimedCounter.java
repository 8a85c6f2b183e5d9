/*
 * Protobuf nano message of a uint32 kind, an int64 value and a uint32 extra as fields 1 to 3.
 * mergeFrom overwrites each field when its tag appears. writeTo and computeSerializedSize always
 * include kind and value but include extra only when it is nonzero.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class TimedCounter extends MessageNano {
	public int kind = 0;
	public long value = 0L;
	public int extra = 0;

	public TimedCounter() {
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
					kind = input.readUInt32();
					continue;
				}
				// Tag 16 is field 2 as a varint (2 << 3 | 0).
				case 16: {
					value = input.readInt64();
					continue;
				}
				case 24: {
					extra = input.readUInt32();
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
		output.writeInt64(2, value);
		// Leaving extra out when it is 0 still round-trips, because a missing field parses back to
		// its default of 0.
		if (extra != 0) {
			output.writeUInt32(3, extra);
		}
		super.writeTo(output);
	}

	@Override
	protected final int computeSerializedSize() {
		int size = super.computeSerializedSize();
		size += CodedOutputByteBufferNano.computeUInt32Size(1, kind);
		size += CodedOutputByteBufferNano.computeInt64Size(2, value);
		if (extra != 0) {
			size += CodedOutputByteBufferNano.computeUInt32Size(3, extra);
		}
		return size;
	}
}
