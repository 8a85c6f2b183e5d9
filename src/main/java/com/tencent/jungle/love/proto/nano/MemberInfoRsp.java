/*
 * Wraps a list of MemberInfo records under field 1. mergeFrom groups consecutive tag-10 entries,
 * parses each into a new MemberInfo and appends them to the existing array, so merging twice
 * concatenates the lists. writeTo and computeSerializedSize walk the array alike and skip null
 * slots, so a null entry yields no bytes.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Reply to MemberInfoReq.
 */
public final class MemberInfoRsp extends MessageNano {
	/**
	 * Starts at the shared empty array rather than null; parsing replaces it with a new array and
	 * never writes into it.
	 */
	public MemberInfo[] members = MemberInfo.emptyArray();

	public MemberInfoRsp() {
		cachedSize = -1;
	}

	@Override
	public MemberInfoRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 10: {
					int length = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
					int i = members == null ? 0 : members.length;
					MemberInfo[] newArray = new MemberInfo[i + length];
					if (i != 0) {
						System.arraycopy(members, 0, newArray, 0, i);
					}
					for (; i < newArray.length; i++) {
						newArray[i] = new MemberInfo();
						// readMessage reads the length prefix and bounds the nested parse to that
						// many bytes.
						input.readMessage(newArray[i]);
						if (i < newArray.length - 1) {
							input.readTag();
						}
					}
					members = newArray;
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
		if (members != null) {
			for (MemberInfo element : members) {
				if (element != null) {
					output.writeMessage(1, element);
				}
			}
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (members != null) {
			for (MemberInfo element : members) {
				if (element != null) {
					// Each entry costs its tag byte, its length varint and its own size, e.g. a
					// member holding only uid 300 is 3 bytes inside and 5 in all.
					size += CodedOutputByteBufferNano.computeMessageSize(1, element);
				}
			}
		}
		return size;
	}

	public static MemberInfoRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new MemberInfoRsp(), data);
	}
}
