/*
 * Carries the profiles returned for a request as repeated UserProfile entries under wire field 1.
 * mergeFrom appends each run of entries to the existing array. writeTo and computeSerializedSize
 * both pass over null slots, so their results stay equal.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Reply to UserInfoRequest.
 */
public final class UserInfoResponse extends MessageNano {
	/**
	 * Starts as UserProfile's shared empty array. Parsing replaces it with a new array rather than
	 * writing into it.
	 */
	public UserProfile[] profiles = UserProfile.emptyArray();

	public UserInfoResponse() {
		cachedSize = -1;
	}

	@Override
	public UserInfoResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 10: {
					// Counts the run of consecutive tag 10 entries and then allocates once. For
					// example, with 1 profile held and 2 arriving, newArray has 3 slots, and slots
					// 1 and 2 each get a fresh UserProfile filled by readMessage.
					int length = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
					int i = profiles == null ? 0 : profiles.length;
					UserProfile[] newArray = new UserProfile[i + length];
					if (i != 0) {
						System.arraycopy(profiles, 0, newArray, 0, i);
					}
					for (; i < newArray.length; i++) {
						newArray[i] = new UserProfile();
						input.readMessage(newArray[i]);
						// The next tag is read only between elements, which leaves the tag after
						// the run for the outer loop.
						if (i < newArray.length - 1) {
							input.readTag();
						}
					}
					profiles = newArray;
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
		if (profiles != null) {
			for (UserProfile element : profiles) {
				// A null slot is left out, so the bytes can hold fewer profiles than
				// profiles.length. Parsing those bytes yields the shorter array.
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
		if (profiles != null) {
			for (UserProfile element : profiles) {
				if (element != null) {
					size += CodedOutputByteBufferNano.computeMessageSize(1, element);
				}
			}
		}
		return size;
	}

	public static UserInfoResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new UserInfoResponse(), data);
	}
}
