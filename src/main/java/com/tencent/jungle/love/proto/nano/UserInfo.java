/*
 * Holds a user's nickname, gender, avatar and age as wire fields 1 to 4. mergeFrom reads fields in
 * any order, and later values overwrite earlier ones. writeTo emits the fields in field order,
 * skipping defaults, and computeSerializedSize adds up exactly the same pieces.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A user's basic info.
 */
public final class UserInfo extends MessageNano {
	public String nickname = "";
	public int gender = 0;
	public String avatar = "";
	public int age = 0;

	public UserInfo() {
		cachedSize = -1;
	}

	@Override
	public UserInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				// Tag 10 is field 1 string (1 << 3 | 2). Tag 16 is field 2 varint, 26 is field 3
				// string and 32 is field 4 varint.
				case 10:
					nickname = input.readString();
					break;
				case 16:
					gender = input.readInt32();
					break;
				case 26:
					avatar = input.readString();
					break;
				case 32:
					age = input.readInt32();
					break;
				default:
					// Unmatched fields are skipped and not kept, so re-serializing drops them. A
					// false return signals an end-group tag and stops parsing.
					if (!WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
			}
		}
	}

	@Override
	public void writeTo(CodedOutputByteBufferNano output) throws IOException {
		// nickname and avatar must be non-null when writing or sizing, since equals is called on
		// them. An empty string is not written, so it parses back the same as an absent field.
		if (!nickname.equals("")) {
			output.writeString(1, nickname);
		}
		if (gender != 0) {
			output.writeInt32(2, gender);
		}
		if (!avatar.equals("")) {
			output.writeString(3, avatar);
		}
		// int32 values are varints. A negative age is sign-extended to 10 bytes on the wire, and
		// computeInt32Size counts it the same way, so the two methods stay equal.
		if (age != 0) {
			output.writeInt32(4, age);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (!nickname.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(1, nickname);
		}
		if (gender != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(2, gender);
		}
		if (!avatar.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(3, avatar);
		}
		if (age != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(4, age);
		}
		return size;
	}

	public static UserInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new UserInfo(), data);
	}
}
