/*
 * Holds five badge fields and converts them to and from protobuf wire format. mergeFrom reads tags
 * until the input ends. writeTo emits each field that differs from its default.
 * computeSerializedSize adds up exactly those bytes, so the base class can cache the length.
 * writeTo and computeSerializedSize must test the same conditions, or a length prefix taken from
 * the cached size would disagree with the bytes actually written.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * One badge a member wears: its name, value, type and level, and how long it shows (seconds).
 */
public final class BadgeItem extends MessageNano {
	/**
	 * Shared zero-length array, built once and used as the default for repeated BadgeItem fields.
	 * The volatile field and the second null check under the lock let only one instance be
	 * published, even when several threads race here.
	 */
	private static volatile BadgeItem[] cachedArray;
	public String name = "";
	public String value = "";
	public int type = 0;
	public int level = 0;
	public int duration = 0;

	public static BadgeItem[] emptyArray() {
		if (cachedArray == null) {
			synchronized (InternalNano.LAZY_INIT_LOCK) {
				if (cachedArray == null) {
					cachedArray = new BadgeItem[0];
				}
			}
		}
		return cachedArray;
	}

	public BadgeItem() {
		// -1 marks the size as not yet computed, so the first size request runs
		// computeSerializedSize.
		cachedSize = -1;
	}

	@Override
	public BadgeItem mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				// A tag is the field number shifted left 3 plus the wire type. So 10 is field 1
				// length-delimited, and 24 is field 3 as a varint. If a field appears twice, the
				// later value overwrites the earlier one.
				case 10:
					name = input.readString();
					break;
				case 18:
					value = input.readString();
					break;
				case 24:
					type = input.readInt32();
					break;
				case 32:
					level = input.readInt32();
					break;
				case 40:
					duration = input.readInt32();
					break;
				default:
					// Unknown fields are skipped, not kept. A false return means an end-group tag,
					// which ends this message.
					if (!WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
			}
		}
	}

	@Override
	public void writeTo(CodedOutputByteBufferNano output) throws IOException {
		// name must not be null, since equals is called on it. An empty string is treated as
		// absent and costs no bytes.
		if (!name.equals("")) {
			output.writeString(1, name);
		}
		if (!value.equals("")) {
			output.writeString(2, value);
		}
		if (type != 0) {
			output.writeInt32(3, type);
		}
		if (level != 0) {
			output.writeInt32(4, level);
		}
		if (duration != 0) {
			output.writeInt32(5, duration);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (!name.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(1, name);
		}
		if (!value.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(2, value);
		}
		if (type != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(3, type);
		}
		if (level != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(4, level);
		}
		if (duration != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(5, duration);
		}
		return size;
	}

	/**
	 * Parses one whole message from data. Malformed or truncated bytes throw
	 * InvalidProtocolBufferNanoException instead of returning a partial object.
	 */
	public static BadgeItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new BadgeItem(), data);
	}
}
