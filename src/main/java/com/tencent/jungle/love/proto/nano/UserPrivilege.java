/*
 * Holds a privilege level and type as wire fields 1 and 2 and compares two privileges by both
 * values. mergeFrom overwrites each field with the last value read. writeTo writes only nonzero
 * values, so a privilege with both values zero serializes to zero bytes. Nested in a parent, such
 * a privilege costs only the parent's tag and a zero length.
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
 * A privilege of a user.
 */
public final class UserPrivilege extends MessageNano {
	public int privilegeLevel = 0;
	public int privilegeType = 0;

	public UserPrivilege() {
		cachedSize = -1;
	}

	@Override
	public UserPrivilege mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				// Tag 8 is field 1 varint (1 << 3 | 0), and tag 16 is field 2 varint (2 << 3 | 0).
				case 8:
					privilegeLevel = input.readInt32();
					break;
				case 16:
					privilegeType = input.readInt32();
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
		if (privilegeLevel != 0) {
			output.writeInt32(1, privilegeLevel);
		}
		if (privilegeType != 0) {
			output.writeInt32(2, privilegeType);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (privilegeLevel != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(1, privilegeLevel);
		}
		if (privilegeType != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(2, privilegeType);
		}
		return size;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof UserPrivilege)) {
			return false;
		}
		UserPrivilege other = (UserPrivilege) o;
		// equals and hashCode use only these two ints, so they stay consistent. Changing either
		// value of a privilege held in a hash set changes where it hashes.
		return privilegeLevel == other.privilegeLevel
				&& privilegeType == other.privilegeType;
	}

	@Override
	public int hashCode() {
		// An Integer hashes to its own value, so deepHashCode gives 31 * (31 + level) + type. For
		// example, level 2 and type 3 hash to 961 + 62 + 3 = 1026.
		return Arrays.deepHashCode(new Object[] {privilegeLevel, privilegeType});
	}

	public static UserPrivilege parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new UserPrivilege(), data);
	}
}
