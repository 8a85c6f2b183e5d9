/*
 * Carries one int32 uid in field 1: mergeFrom reads it from tag 8, and writeTo and
 * computeSerializedSize include it only when it is non-zero.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Asks for a user's notice.
 */
public final class NoticeQuery extends MessageNano {
	/**
	 * Held as 32 bits here, while MemberInfo and ProfileInfo in this package keep uid as a 64-bit
	 * long.
	 */
	public int uid = 0;

	public NoticeQuery() {
		cachedSize = -1;
	}

	@Override
	public NoticeQuery mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					uid = input.readInt32();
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
		if (uid != 0) {
			output.writeInt32(1, uid);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (uid != 0) {
			// e.g. uid 300 needs a two-byte varint, so the field costs 3 bytes with its tag.
			size += CodedOutputByteBufferNano.computeInt32Size(1, uid);
		}
		return size;
	}

	public static NoticeQuery parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new NoticeQuery(), data);
	}
}
