/*
 * Carries listType, start and count for a paged adore-list request as varint fields 1 to 3.
 * mergeFrom reads them until the input ends and keeps the last value for a repeated tag; writeTo
 * omits any zero field, so a request with start 0 sends only listType and count.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Requests one page of an adore list of listType, from start, count entries.
 */
public final class AdoreListReq extends MessageNano {
	public int listType = 0;
	public int start = 0;
	public int count = 0;

	public AdoreListReq() {
		cachedSize = -1;
	}

	@Override
	public AdoreListReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					listType = input.readInt32();
					break;
				case 16:
					start = input.readInt32();
					break;
				case 24:
					count = input.readInt32();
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
		if (listType != 0) {
			output.writeInt32(1, listType);
		}
		if (start != 0) {
			output.writeInt32(2, start);
		}
		// With listType 1, start 0 and count 20 the body is four bytes: tag 8, value 1, tag 24,
		// value 20.
		if (count != 0) {
			output.writeInt32(3, count);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		// Gives the same 4 for that example, matching writeTo byte for byte.
		int size = super.computeSerializedSize();
		if (listType != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(1, listType);
		}
		if (start != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(2, start);
		}
		if (count != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(3, count);
		}
		return size;
	}

	public static AdoreListReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new AdoreListReq(), data);
	}
}
