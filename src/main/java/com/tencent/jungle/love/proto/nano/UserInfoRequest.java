/*
 * Carries an id type, a list of int64 user ids and an optional UserProfile under wire fields 1 to
 * 3. mergeFrom grows userIds once per run of consecutive id entries and appends to any ids already
 * held. writeTo emits each id as its own field 2 entry, so the list keeps its order, zeros
 * included.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Asks for profiles by id type; the fields set in profile name the fields wanted.
 */
public final class UserInfoRequest extends MessageNano {
	public int idType = 0;
	/**
	 * Starts as the library's shared zero-length long array, so a request that has not been filled
	 * writes no ids.
	 */
	public long[] userIds = WireFormatNano.EMPTY_LONG_ARRAY;
	public UserProfile profile = null;

	public UserInfoRequest() {
		cachedSize = -1;
	}

	@Override
	public UserInfoRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					idType = input.readInt32();
					break;
				// getRepeatedFieldArrayLength counts how many tag 16 entries follow back to back,
				// including the one just read, then rewinds the input, so the array is allocated
				// once per run. Example: with 2 ids held and a run of 3 arriving, newArray has 5
				// slots, and the new ids fill indexes 2 to 4.
				case 16: {
					int length = WireFormatNano.getRepeatedFieldArrayLength(input, 16);
					int i = userIds == null ? 0 : userIds.length;
					long[] newArray = new long[i + length];
					if (i != 0) {
						System.arraycopy(userIds, 0, newArray, 0, i);
					}
					for (; i < newArray.length; i++) {
						newArray[i] = input.readInt64();
						// The tag between values is consumed here but not after the last value, so
						// the outer readTag sees the next field.
						if (i < newArray.length - 1) {
							input.readTag();
						}
					}
					userIds = newArray;
					break;
				}
				case 26:
					if (profile == null) {
						profile = new UserProfile();
					}
					input.readMessage(profile);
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
		if (idType != 0) {
			output.writeInt32(1, idType);
		}
		// Unlike the scalar fields, every id is written, zeros included. Each id costs a 1-byte
		// tag plus a 1 to 10 byte varint, matching the sum in computeSerializedSize.
		if (userIds != null) {
			for (long element : userIds) {
				output.writeInt64(2, element);
			}
		}
		if (profile != null) {
			output.writeMessage(3, profile);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (idType != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(1, idType);
		}
		if (userIds != null) {
			for (long element : userIds) {
				size += CodedOutputByteBufferNano.computeInt64Size(2, element);
			}
		}
		if (profile != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(3, profile);
		}
		return size;
	}

	public static UserInfoRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new UserInfoRequest(), data);
	}
}
