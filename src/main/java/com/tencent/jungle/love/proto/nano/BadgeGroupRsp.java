/*
 * Returns badge boxes grouped by user: the top message holds repeated UserGroup records, each
 * pairing a uid with an optional BadgeBox, and each BadgeBox holds repeated BadgeBoxItem entries.
 * Each level has its own mergeFrom, writeTo and computeSerializedSize. Parsing walks down through
 * readMessage, which limits every nested read to its record's length, and writing walks down
 * through writeMessage, which uses the nested message's size as the length prefix. Repeated runs
 * are appended to arrays already present, and null array slots are skipped on write.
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
 * Reply to BadgeGroupReq: one group per requested user.
 */
public final class BadgeGroupRsp extends MessageNano {
	public BadgeGroupRsp.UserGroup[] userGroups = BadgeGroupRsp.UserGroup.emptyArray();

	public BadgeGroupRsp() {
		cachedSize = -1;
	}

	@Override
	public BadgeGroupRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				// Tag 10 is field 1 with wire type 2; each run of back-to-back group records grows
				// the array once, copying the earlier groups before reading the new ones.
				case 10: {
					int length = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
					int i = userGroups == null ? 0 : userGroups.length;
					BadgeGroupRsp.UserGroup[] newArray = new BadgeGroupRsp.UserGroup[i + length];
					if (i != 0) {
						System.arraycopy(userGroups, 0, newArray, 0, i);
					}
					for (; i < newArray.length; i++) {
						newArray[i] = new BadgeGroupRsp.UserGroup();
						input.readMessage(newArray[i]);
						if (i < newArray.length - 1) {
							input.readTag();
						}
					}
					userGroups = newArray;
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
		if (userGroups != null) {
			for (BadgeGroupRsp.UserGroup element : userGroups) {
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
		if (userGroups != null) {
			// Sizes here must equal what writeTo emits; computeMessageSize also stores each
			// group's size in its cachedSize, which writeMessage then reuses for the length
			// prefix.
			for (BadgeGroupRsp.UserGroup element : userGroups) {
				if (element != null) {
					size += CodedOutputByteBufferNano.computeMessageSize(1, element);
				}
			}
		}
		return size;
	}

	/**
	 * The badges of one user.
	 */
	public static final class UserGroup extends MessageNano {
		/**
		 * Shared zero-length array returned by emptyArray and used as the initial userGroups
		 * value.
		 */
		private static volatile UserGroup[] cachedArray;
		public long uid = 0L;
		/**
		 * Null until a field-2 record arrives; a null box is not written at all, while an empty
		 * one is written as 2 bytes.
		 */
		public BadgeGroupRsp.BadgeBox badgeBox = null;

		public static UserGroup[] emptyArray() {
			if (cachedArray == null) {
				synchronized (InternalNano.LAZY_INIT_LOCK) {
					if (cachedArray == null) {
						cachedArray = new UserGroup[0];
					}
				}
			}
			return cachedArray;
		}

		public UserGroup() {
			cachedSize = -1;
		}

		@Override
		public UserGroup mergeFrom(CodedInputByteBufferNano input) throws IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
					case 0:
						return this;
					case 8:
						uid = input.readInt64();
						break;
					// A second field-2 record for the same group merges into the existing
					// BadgeBox, appending its badges rather than replacing them.
					case 18:
						if (badgeBox == null) {
							badgeBox = new BadgeGroupRsp.BadgeBox();
						}
						input.readMessage(badgeBox);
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
			if (uid != 0L) {
				output.writeInt64(1, uid);
			}
			if (badgeBox != null) {
				output.writeMessage(2, badgeBox);
			}
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			if (uid != 0L) {
				size += CodedOutputByteBufferNano.computeInt64Size(1, uid);
			}
			// A box holding one badge with only badgeId 1 set sizes to 2 (badge) + 2 = 4 bytes, so
			// this adds 1 + 1 + 4 = 6.
			if (badgeBox != null) {
				size += CodedOutputByteBufferNano.computeMessageSize(2, badgeBox);
			}
			return size;
		}
	}

	/**
	 * A user's badge box.
	 */
	public static final class BadgeBox extends MessageNano {
		/**
		 * Starts as the shared array from BadgeBoxItem.emptyArray; parsing always builds a new
		 * array and never writes into the shared one.
		 */
		public BadgeBoxItem[] badges = BadgeBoxItem.emptyArray();

		public BadgeBox() {
			cachedSize = -1;
		}

		@Override
		public BadgeBox mergeFrom(CodedInputByteBufferNano input) throws IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
					case 0:
						return this;
					case 10: {
						int length = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
						int i = badges == null ? 0 : badges.length;
						BadgeBoxItem[] newArray = new BadgeBoxItem[i + length];
						if (i != 0) {
							System.arraycopy(badges, 0, newArray, 0, i);
						}
						for (; i < newArray.length; i++) {
							newArray[i] = new BadgeBoxItem();
							input.readMessage(newArray[i]);
							// The next tag is read only between badges, so the tag after the run
							// is left for the outer loop.
							if (i < newArray.length - 1) {
								input.readTag();
							}
						}
						badges = newArray;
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
			if (badges != null) {
				for (BadgeBoxItem element : badges) {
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
			if (badges != null) {
				for (BadgeBoxItem element : badges) {
					if (element != null) {
						size += CodedOutputByteBufferNano.computeMessageSize(1, element);
					}
				}
			}
			return size;
		}
	}

	/**
	 * Parses a whole byte array into a new BadgeGroupRsp; malformed input raises
	 * InvalidProtocolBufferNanoException.
	 */
	public static BadgeGroupRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new BadgeGroupRsp(), data);
	}
}
