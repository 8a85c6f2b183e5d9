/*
 * Pairs two 64-bit values, id and uin, as fields 1 and 2 of a protobuf nano message. mergeFrom
 * parses them, and writeTo writes them in the size computeSerializedSize predicts.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Maps an id to a uin.
 */
public final class UinMapping extends MessageNano {
	public long id = 0L;
	public long uin = 0L;

	public UinMapping() {
		cachedSize = -1;
	}

	@Override
	public UinMapping mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				// A repeated field 1 overwrites id, so the last value in the stream wins.
				case 8:
					id = input.readInt64();
					break;
				case 16:
					uin = input.readInt64();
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
		// A zero id or uin is not written and reads back as 0.
		if (id != 0L) {
			output.writeInt64(1, id);
		}
		if (uin != 0L) {
			output.writeInt64(2, uin);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (id != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(1, id);
		}
		if (uin != 0L) {
			// A negative uin costs 11 bytes, one tag byte and ten varint bytes, since int64 is not
			// zigzag-encoded.
			size += CodedOutputByteBufferNano.computeInt64Size(2, uin);
		}
		return size;
	}

	public static UinMapping parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new UinMapping(), data);
	}
}
