/*
 * Holds one repeated string field of ids (field 1, tag 10). Parsing grows the array once per run
 * of consecutive entries and appends to what is already there. Writing and size calculation both
 * skip null entries.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Reply to DelPhotoReq: the ids deleted.
 */
public final class DelPhotoRsp extends MessageNano {
	/**
	 * Defaults to the shared empty array. With no entries, the message encodes to zero bytes.
	 */
	public String[] deletedIds = WireFormatNano.EMPTY_STRING_ARRAY;

	public DelPhotoRsp() {
		cachedSize = -1;
	}

	@Override
	public DelPhotoRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 10: {
					// Returns how many tag-10 entries follow in a row, including the one just
					// read, without moving the input position.
					int length = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
					int i = deletedIds == null ? 0 : deletedIds.length;
					String[] newArray = new String[i + length];
					if (i != 0) {
						System.arraycopy(deletedIds, 0, newArray, 0, i);
					}
					for (; i < newArray.length; i++) {
						newArray[i] = input.readString();
						if (i < newArray.length - 1) {
							input.readTag();
						}
					}
					deletedIds = newArray;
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
		if (deletedIds != null) {
			for (String element : deletedIds) {
				// Each non-null id costs its tag, its length varint and its UTF-8 bytes. For
				// example, "p1" costs 1 + 1 + 2 = 4 bytes.
				if (element != null) {
					output.writeString(1, element);
				}
			}
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (deletedIds != null) {
			for (String element : deletedIds) {
				if (element != null) {
					size += CodedOutputByteBufferNano.computeStringSize(1, element);
				}
			}
		}
		return size;
	}

	public static DelPhotoRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new DelPhotoRsp(), data);
	}
}
