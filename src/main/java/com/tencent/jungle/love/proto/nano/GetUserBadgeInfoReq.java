/*
 * Encodes and decodes a protobuf-nano message with a repeated int64 uids field at number 1,
 * written as one varint entry per value under tag 8. Parsing counts the adjacent tag-8 entries,
 * grows the array once and appends to it. Both writeTo and computeSerializedSize include every
 * element, zeros included, since a primitive long slot cannot be null.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Asks for the badges of users.
 */
public final class GetUserBadgeInfoReq extends MessageNano {
	public long[] uids = WireFormatNano.EMPTY_LONG_ARRAY;

	public GetUserBadgeInfoReq() {
		cachedSize = -1;
	}

	@Override
	public GetUserBadgeInfoReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8: {
					int length = WireFormatNano.getRepeatedFieldArrayLength(input, 8);
					int i = uids == null ? 0 : uids.length;
					long[] newArray = new long[i + length];
					if (i != 0) {
						System.arraycopy(uids, 0, newArray, 0, i);
					}
					for (; i < newArray.length; i++) {
						// Each value occupies its own tag-plus-varint entry; the tag before the
						// next value is consumed below.
						newArray[i] = input.readInt64();
						if (i < newArray.length - 1) {
							input.readTag();
						}
					}
					uids = newArray;
					break;
				}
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
		if (uids != null) {
			for (long element : uids) {
				output.writeInt64(1, element);
			}
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (uids != null) {
			for (long element : uids) {
				// Each element costs a tag byte plus its varint: 1 byte for 0 to 127, so uid 100
				// adds 2, and 10 bytes for negatives, which add 11.
				size += CodedOutputByteBufferNano.computeInt64Size(1, element);
			}
		}
		return size;
	}

	public static GetUserBadgeInfoReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new GetUserBadgeInfoReq(), data);
	}
}
