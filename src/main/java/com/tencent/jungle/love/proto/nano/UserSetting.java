/*
 * Encodes a member's setting as a protobuf nano message with two ints and two nested messages, and
 * compares instances by value. The nested Info and Badge classes follow the same pattern.
 * mergeFrom loops over tags until the input ends, creates a nested object only on the first sight
 * of its field, and merges later copies into it. writeTo and computeSerializedSize skip zero,
 * empty-string and null fields under identical conditions. equals and hashCode look at the same
 * fields.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

/**
 * A member's setting, state info and profile.
 */
public final class UserSetting extends MessageNano {
	public int value = 0;
	public int type = 0;
	public UserSetting.Info info = null;
	public UserProfile profile = null;

	public UserSetting() {
		cachedSize = -1;
	}

	@Override
	public UserSetting mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					value = input.readInt32();
					break;
				case 16:
					type = input.readInt32();
					break;
				// Tags 26 and 34 are fields 3 and 4 as length-delimited messages, for example 26 =
				// 3 << 3 | 2.
				case 26:
					if (info == null) {
						info = new UserSetting.Info();
					}
					input.readMessage(info);
					break;
				case 34:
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
		if (value != 0) {
			output.writeInt32(1, value);
		}
		if (type != 0) {
			output.writeInt32(2, type);
		}
		// Nested messages are written with a length prefix taken from their own serialized size,
		// so a non-null but empty Info still costs a tag byte and a zero-length byte.
		if (info != null) {
			output.writeMessage(3, info);
		}
		if (profile != null) {
			output.writeMessage(4, profile);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (value != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(1, value);
		}
		if (type != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(2, type);
		}
		if (info != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(3, info);
		}
		if (profile != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(4, profile);
		}
		return size;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof UserSetting)) {
			return false;
		}
		UserSetting other = (UserSetting) o;
		// Fields are compared with null-aware checks on the two nested messages. cachedSize is
		// ignored, so a message whose size has been computed still equals an identical one whose
		// size has not.
		return value == other.value
				&& type == other.type
				&& (info == null ? other.info == null : info.equals(other.info))
				&& (profile == null ? other.profile == null : profile.equals(other.profile));
	}

	@Override
	public int hashCode() {
		// Boxes the four fields into an array. deepHashCode gives null members hash 0, which
		// matches equals treating two nulls as equal.
		return Arrays.deepHashCode(new Object[] {value, type, info, profile});
	}

	/**
	 * A member's flags (1 = set), level, name, count and badge.
	 */
	public static final class Info extends MessageNano {
		public int selfFlag = 0;
		public int onlineFlag = 0;
		public int level = 0;
		public String nickname = "";
		public int count = 0;
		public UserSetting.Badge badge = null;

		public Info() {
			cachedSize = -1;
		}

		@Override
		public Info mergeFrom(CodedInputByteBufferNano input) throws IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
					case 0:
						return this;
					case 8:
						selfFlag = input.readInt32();
						break;
					case 16:
						onlineFlag = input.readInt32();
						break;
					case 24:
						level = input.readInt32();
						break;
					// Tag 34 is field 4 as a length-delimited UTF-8 string, and reading it
					// replaces any earlier nickname.
					case 34:
						nickname = input.readString();
						break;
					case 40:
						count = input.readInt32();
						break;
					// Tag 50 is field 6, a length-delimited Badge message.
					case 50:
						if (badge == null) {
							badge = new UserSetting.Badge();
						}
						input.readMessage(badge);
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
			if (selfFlag != 0) {
				output.writeInt32(1, selfFlag);
			}
			if (onlineFlag != 0) {
				output.writeInt32(2, onlineFlag);
			}
			if (level != 0) {
				output.writeInt32(3, level);
			}
			// An empty nickname counts as unset and is not written, so decoding gives back the
			// default empty string.
			if (!nickname.equals("")) {
				output.writeString(4, nickname);
			}
			if (count != 0) {
				output.writeInt32(5, count);
			}
			if (badge != null) {
				output.writeMessage(6, badge);
			}
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			// A negative int32 is sign-extended to a 10-byte varint, so selfFlag = -1 adds 11
			// bytes while selfFlag = 1 adds 2.
			if (selfFlag != 0) {
				size += CodedOutputByteBufferNano.computeInt32Size(1, selfFlag);
			}
			if (onlineFlag != 0) {
				size += CodedOutputByteBufferNano.computeInt32Size(2, onlineFlag);
			}
			if (level != 0) {
				size += CodedOutputByteBufferNano.computeInt32Size(3, level);
			}
			// Example: nickname "ab" costs 1 tag byte, 1 length byte and 2 data bytes, 4 in all.
			if (!nickname.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(4, nickname);
			}
			if (count != 0) {
				size += CodedOutputByteBufferNano.computeInt32Size(5, count);
			}
			if (badge != null) {
				size += CodedOutputByteBufferNano.computeMessageSize(6, badge);
			}
			return size;
		}

		@Override
		public boolean equals(Object o) {
			if (o == this) {
				return true;
			}
			if (!(o instanceof Info)) {
				return false;
			}
			Info other = (Info) o;
			return selfFlag == other.selfFlag
					&& onlineFlag == other.onlineFlag
					&& level == other.level
					&& (nickname == null ? other.nickname == null : nickname.equals(other.nickname))
					&& count == other.count
					&& (badge == null ? other.badge == null : badge.equals(other.badge));
		}

		@Override
		public int hashCode() {
			// The hash covers the same six fields that equals compares.
			return Arrays.deepHashCode(new Object[] {selfFlag, onlineFlag, level, nickname, count, badge});
		}
	}

	/**
	 * A badge by id.
	 */
	public static final class Badge extends MessageNano {
		public int id = 0;

		public Badge() {
			cachedSize = -1;
		}

		@Override
		public Badge mergeFrom(CodedInputByteBufferNano input) throws IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
					case 0:
						return this;
					case 8:
						id = input.readInt32();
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
			// Zero is the default and is omitted, so a Badge with id 0 encodes to no bytes at all.
			if (id != 0) {
				output.writeInt32(1, id);
			}
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			if (id != 0) {
				size += CodedOutputByteBufferNano.computeInt32Size(1, id);
			}
			return size;
		}

		@Override
		public boolean equals(Object o) {
			if (o == this) {
				return true;
			}
			if (!(o instanceof Badge)) {
				return false;
			}
			Badge other = (Badge) o;
			return id == other.id;
		}

		@Override
		public int hashCode() {
			return Arrays.deepHashCode(new Object[] {id});
		}
	}

	/**
	 * Decodes a whole byte array into a fresh UserSetting. Malformed input raises
	 * InvalidProtocolBufferNanoException instead of returning a partial object.
	 */
	public static UserSetting parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new UserSetting(), data);
	}
}
