/*
 * Holds two optional nested messages, a BadgeList at field 1 and a WingList at field 2, and
 * WingList holds a repeated WingInfo array at its own field 1. Parsing creates or merges into each
 * nested message as its tag arrives, and WingList collects each run of consecutive entries in one
 * pass and appends them. Writing and sizing skip null messages and null array slots the same way,
 * so computed sizes match the bytes produced.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A member's badges and wings.
 */
public final class MemberExtra extends MessageNano {
	public BadgeList badges = null;
	/**
	 * Null means absent; neither field is written or counted until set.
	 */
	public MemberExtra.WingList wings = null;

	public MemberExtra() {
		cachedSize = -1;
	}

	@Override
	public MemberExtra mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				// 10 and 18 are fields 1 and 2 with wire type 2; an existing badges or wings
				// object is merged into, not replaced.
				case 10:
					if (badges == null) {
						badges = new BadgeList();
					}
					input.readMessage(badges);
					break;
				case 18:
					if (wings == null) {
						wings = new MemberExtra.WingList();
					}
					input.readMessage(wings);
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
		if (badges != null) {
			output.writeMessage(1, badges);
		}
		if (wings != null) {
			output.writeMessage(2, wings);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (badges != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(1, badges);
		}
		if (wings != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(2, wings);
		}
		return size;
	}

	/**
	 * The wings a member wears.
	 */
	public static final class WingList extends MessageNano {
		/**
		 * Defaults to the shared empty array; parsing grows it by appending.
		 */
		public WingInfo[] items = WingInfo.emptyArray();

		public WingList() {
			cachedSize = -1;
		}

		@Override
		public WingList mergeFrom(CodedInputByteBufferNano input) throws IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
					case 0:
						return this;
					case 10: {
						// Counts the back-to-back field-1 entries from the current one and
						// rewinds; with 1 wing present and 2 new entries, newArray has 3 slots and
						// slots 1 and 2 are parsed.
						int length = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
						int i = items == null ? 0 : items.length;
						WingInfo[] newArray = new WingInfo[i + length];
						if (i != 0) {
							System.arraycopy(items, 0, newArray, 0, i);
						}
						for (; i < newArray.length; i++) {
							newArray[i] = new WingInfo();
							input.readMessage(newArray[i]);
							// Consumes the tag between entries but not after the last one, leaving
							// that tag for the outer readTag.
							if (i < newArray.length - 1) {
								input.readTag();
							}
						}
						items = newArray;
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
			if (items != null) {
				for (WingInfo element : items) {
					// Null slots are left out here and in computeSerializedSize alike.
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
			if (items != null) {
				for (WingInfo element : items) {
					if (element != null) {
						size += CodedOutputByteBufferNano.computeMessageSize(1, element);
					}
				}
			}
			return size;
		}
	}

	public static MemberExtra parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new MemberExtra(), data);
	}
}
