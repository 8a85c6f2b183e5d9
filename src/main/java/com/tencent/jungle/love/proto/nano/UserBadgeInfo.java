/*
 * Carries one uid and an optional nested BadgeList under wire fields 1 and 2. It also offers a
 * shared empty array for use as a repeated-field default. mergeFrom reads tags until end of input,
 * and writeTo and computeSerializedSize skip a zero uid and a null badges in the same way.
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
 * The badges of one user.
 */
public final class UserBadgeInfo extends MessageNano {
	/**
	 * The zero-length array is created once and handed to every caller. Because it has no slots,
	 * sharing it cannot leak data between users. volatile lets the double-checked lock in
	 * emptyArray publish it fully built.
	 */
	private static volatile UserBadgeInfo[] cachedArray;
	public long uid = 0L;
	public BadgeList badges = null;

	public static UserBadgeInfo[] emptyArray() {
		if (cachedArray == null) {
			synchronized (InternalNano.LAZY_INIT_LOCK) {
				if (cachedArray == null) {
					cachedArray = new UserBadgeInfo[0];
				}
			}
		}
		return cachedArray;
	}

	public UserBadgeInfo() {
		cachedSize = -1;
	}

	@Override
	public UserBadgeInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					uid = input.readInt64();
					break;
				case 18:
					// An existing BadgeList is reused, so calling mergeFrom on a filled object
					// merges the new bytes into the old list instead of starting fresh.
					if (badges == null) {
						badges = new BadgeList();
					}
					input.readMessage(badges);
					break;
				default:
					// Unknown fields are skipped and not stored. A false return means an end-group
					// tag, which ends parsing.
					if (!WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
			}
		}
	}

	@Override
	public void writeTo(CodedOutputByteBufferNano output) throws IOException {
		if (uid != 0L) {
			output.writeInt64(1, uid);
		}
		// Only a null badges is omitted. A non-null but empty BadgeList is still written as field
		// 2 with length 0, costing 2 bytes: tag 18 plus a zero length byte.
		if (badges != null) {
			output.writeMessage(2, badges);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (uid != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(1, uid);
		}
		if (badges != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(2, badges);
		}
		return size;
	}

	public static UserBadgeInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new UserBadgeInfo(), data);
	}
}
