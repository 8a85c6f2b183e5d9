/*
 * Holds one tag entry as seven plain fields and converts it to and from the protobuf nano wire
 * format. mergeFrom reads tagged fields until the input ends. writeTo emits only fields that
 * differ from their defaults, and computeSerializedSize must skip exactly the same fields so the
 * size it reports matches the bytes writeTo produces. equals and hashCode compare the same seven
 * values.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

/**
 * A user tag.
 */
public final class UserTag extends MessageNano {
	/**
	 * Zero-length array shared by every emptyArray caller, created once under the library's
	 * lazy-init lock; it is volatile so the first, unlocked check sees a fully built array.
	 */
	private static volatile UserTag[] cachedArray;
	public int id = 0;
	public String name = "";
	public int tagId = 0;
	public String tagName = "";
	public int tagType = 0;
	public int tagColor = 0;
	public int tagSize = 0;

	public static UserTag[] emptyArray() {
		if (cachedArray == null) {
			synchronized (InternalNano.LAZY_INIT_LOCK) {
				if (cachedArray == null) {
					cachedArray = new UserTag[0];
				}
			}
		}
		return cachedArray;
	}

	public UserTag() {
		// -1 marks the serialized size as not yet computed, so MessageNano works it out on first
		// use.
		cachedSize = -1;
	}

	@Override
	public UserTag mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				// readTag returns 0 at the end of the input, which ends the merge.
				case 0:
					return this;
				// Each case is the field number shifted left three bits plus the wire type: 8 is
				// field 1 as a varint, 18 is field 2 length-delimited, 24 is field 3 varint, and
				// so on up to 56 for field 7.
				case 8:
					id = input.readInt32();
					break;
				case 18:
					name = input.readString();
					break;
				case 24:
					tagId = input.readInt32();
					break;
				case 34:
					tagName = input.readString();
					break;
				case 40:
					tagType = input.readInt32();
					break;
				case 48:
					tagColor = input.readInt32();
					break;
				case 56:
					tagSize = input.readInt32();
					break;
				default:
					// Fields this message does not declare are skipped; parseUnknownField returns
					// false on an end-group tag, which stops parsing.
					if (!WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
			}
		}
	}

	@Override
	public void writeTo(CodedOutputByteBufferNano output) throws IOException {
		// A field equal to its default (0 or the empty string) is not written, so a reader cannot
		// tell it from an absent field; both come back as the default.
		if (id != 0) {
			output.writeInt32(1, id);
		}
		if (!name.equals("")) {
			output.writeString(2, name);
		}
		if (tagId != 0) {
			output.writeInt32(3, tagId);
		}
		if (!tagName.equals("")) {
			output.writeString(4, tagName);
		}
		if (tagType != 0) {
			output.writeInt32(5, tagType);
		}
		if (tagColor != 0) {
			output.writeInt32(6, tagColor);
		}
		if (tagSize != 0) {
			output.writeInt32(7, tagSize);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (id != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(1, id);
		}
		if (!name.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(2, name);
		}
		if (tagId != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(3, tagId);
		}
		if (!tagName.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(4, tagName);
		}
		if (tagType != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(5, tagType);
		}
		if (tagColor != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(6, tagColor);
		}
		if (tagSize != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(7, tagSize);
		}
		return size;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof UserTag)) {
			return false;
		}
		UserTag other = (UserTag) o;
		return id == other.id
				&& (name == null ? other.name == null : name.equals(other.name))
				&& tagId == other.tagId
				&& (tagName == null ? other.tagName == null : tagName.equals(other.tagName))
				&& tagType == other.tagType
				&& tagColor == other.tagColor
				&& tagSize == other.tagSize;
	}

	@Override
	public int hashCode() {
		// Hashes the same seven values that equals compares, so equal messages get equal hashes.
		return Arrays.deepHashCode(new Object[] {id, name, tagId, tagName, tagType, tagColor, tagSize});
	}

	public static UserTag parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new UserTag(), data);
	}
}
