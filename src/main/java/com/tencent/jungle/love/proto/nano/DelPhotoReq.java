/*
 * Carries a type and a user id as varints, plus a repeated string list of photo ids on field 3.
 * Parsing appends each run of field-3 strings to the existing array. writeTo emits one
 * length-delimited entry per non-null id, and computeSerializedSize counts the same entries, so
 * the cached size matches the output.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Deletes photos of a user.
 */
public final class DelPhotoReq extends MessageNano {
	public int type = 0;
	public long uid = 0L;
	/**
	 * Starts as the shared empty array, so an empty list writes nothing and needs no allocation.
	 */
	public String[] photoIds = WireFormatNano.EMPTY_STRING_ARRAY;

	public DelPhotoReq() {
		cachedSize = -1;
	}

	@Override
	public DelPhotoReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					type = input.readInt32();
					break;
				case 16:
					uid = input.readInt64();
					break;
				case 26: {
					// Counts consecutive tag-26 entries in a single pass. For example, 1 existing
					// id and a run of 2 give a 3-slot array, with slots 1 and 2 read here.
					int length = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
					int i = photoIds == null ? 0 : photoIds.length;
					String[] newArray = new String[i + length];
					if (i != 0) {
						System.arraycopy(photoIds, 0, newArray, 0, i);
					}
					for (; i < newArray.length; i++) {
						newArray[i] = input.readString();
						if (i < newArray.length - 1) {
							// Consumes the tag before each later string in the run, but not after
							// the last one, which leaves the next tag for the outer loop.
							input.readTag();
						}
					}
					photoIds = newArray;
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
		if (type != 0) {
			output.writeInt32(1, type);
		}
		if (uid != 0L) {
			output.writeInt64(2, uid);
		}
		if (photoIds != null) {
			for (String element : photoIds) {
				// Null entries are dropped from the output, so they do not come back on parse. An
				// empty string is still written, unlike the scalar string fields elsewhere.
				if (element != null) {
					output.writeString(3, element);
				}
			}
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (type != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(1, type);
		}
		if (uid != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(2, uid);
		}
		if (photoIds != null) {
			for (String element : photoIds) {
				if (element != null) {
					size += CodedOutputByteBufferNano.computeStringSize(3, element);
				}
			}
		}
		return size;
	}

	public static DelPhotoReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new DelPhotoReq(), data);
	}
}
