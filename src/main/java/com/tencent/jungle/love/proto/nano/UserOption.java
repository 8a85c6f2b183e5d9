/*
 * Holds one option as an int value, a flag, a code and a name under wire fields 1 to 4, and
 * defines equality by those four values. hashCode hashes the same four values in the same order.
 * Equal options therefore give equal hashes and can serve as hash keys, as long as they are not
 * changed while stored.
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
 * An option of a profile: a coded choice (code, name) or a switch (optionValue, enabled).
 */
public final class UserOption extends MessageNano {
	public int optionValue = 0;
	public boolean enabled = false;
	public int code = 0;
	public String name = "";

	public UserOption() {
		cachedSize = -1;
	}

	@Override
	public UserOption mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				// Tag 8 is field 1 varint. Tag 16 is field 2 read as a bool, where nonzero means
				// true. Tag 24 is field 3, and tag 34 is field 4 length-delimited.
				case 8:
					optionValue = input.readInt32();
					break;
				case 16:
					enabled = input.readBool();
					break;
				case 24:
					code = input.readInt32();
					break;
				case 34:
					name = input.readString();
					break;
				default:
					// Unmatched fields are skipped and not kept. A false return means an end-group
					// tag, which stops parsing.
					if (!WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
			}
		}
	}

	@Override
	public void writeTo(CodedOutputByteBufferNano output) throws IOException {
		if (optionValue != 0) {
			output.writeInt32(1, optionValue);
		}
		if (enabled) {
			output.writeBool(2, enabled);
		}
		if (code != 0) {
			output.writeInt32(3, code);
		}
		// name must be non-null here, since equals is called on it. An empty name is not written.
		if (!name.equals("")) {
			output.writeString(4, name);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (optionValue != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(1, optionValue);
		}
		if (enabled) {
			size += CodedOutputByteBufferNano.computeBoolSize(2, enabled);
		}
		if (code != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(3, code);
		}
		if (!name.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(4, name);
		}
		return size;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof UserOption)) {
			return false;
		}
		UserOption other = (UserOption) o;
		// Compares the three primitives with == and the name with String.equals. A null name
		// matches only another null name.
		return optionValue == other.optionValue
				&& enabled == other.enabled
				&& code == other.code
				&& (name == null ? other.name == null : name.equals(other.name));
	}

	@Override
	public int hashCode() {
		// Boxes the four values into an array, which deepHashCode combines in order. It gives 0
		// for a null name, so hashing tolerates null even though writeTo does not.
		return Arrays.deepHashCode(new Object[] {optionValue, enabled, code, name});
	}

	public static UserOption parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new UserOption(), data);
	}
}
