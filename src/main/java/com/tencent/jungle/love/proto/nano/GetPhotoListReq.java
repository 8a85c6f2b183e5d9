/*
 * Carries an id type in field 1 and a list of 64-bit ids in field 2, each id its own tagged
 * varint. Parsing appends ids to the current array using a lookahead count. writeTo and
 * computeSerializedSize walk the ids in the same order.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Asks for the photo lists of users by id type.
 */
public final class GetPhotoListReq extends MessageNano {
	public int idType = 0;
	/**
	 * Defaults to the shared empty long array from WireFormatNano.
	 */
	public long[] ids = WireFormatNano.EMPTY_LONG_ARRAY;

	public GetPhotoListReq() {
		cachedSize = -1;
	}

	@Override
	public GetPhotoListReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					idType = input.readInt32();
					break;
				case 16: {
					// The lookahead counts consecutive tag-16 entries; ids [3, 4] merged with one
					// more id 8 become [3, 4, 8].
					int length = WireFormatNano.getRepeatedFieldArrayLength(input, 16);
					int i = ids == null ? 0 : ids.length;
					long[] newArray = new long[i + length];
					if (i != 0) {
						System.arraycopy(ids, 0, newArray, 0, i);
					}
					for (; i < newArray.length; i++) {
						newArray[i] = input.readInt64();
						// Consumes the tag 16 before each later id; the outer loop already read
						// the tag before the first id.
						if (i < newArray.length - 1) {
							input.readTag();
						}
					}
					ids = newArray;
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
		if (idType != 0) {
			output.writeInt32(1, idType);
		}
		if (ids != null) {
			// Zero ids are written too, unlike scalar fields, since each slot is an explicit
			// element.
			for (long element : ids) {
				output.writeInt64(2, element);
			}
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (idType != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(1, idType);
		}
		if (ids != null) {
			for (long element : ids) {
				// Each id costs one tag byte plus its varint length, so id 1000 costs 1 + 2 = 3
				// bytes.
				size += CodedOutputByteBufferNano.computeInt64Size(2, element);
			}
		}
		return size;
	}

	public static GetPhotoListReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new GetPhotoListReq(), data);
	}
}
