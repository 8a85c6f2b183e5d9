/*
 * Holds counts and user lists for two groups, each list made of WaitingUser entries that pair a
 * 64-bit uid with an optional UserInfo. The outer message reads two counts and two repeated lists,
 * appending to any existing arrays. It writes them back in field order 1 to 4, omitting zero
 * counts and null list slots. The counts are separate fields, not derived from the list lengths,
 * so maleCount and maleUsers.length can differ. WaitingUser follows the same read, write and size
 * pattern one level down.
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
 * A room's waiting lists (users waiting for a seat) by gender.
 */
public final class ExtraInfo extends MessageNano {
	/**
	 * Written as field 1 only when nonzero.
	 */
	public int maleCount = 0;
	public int femaleCount = 0;
	/**
	 * Both lists start as one shared zero-length array from WaitingUser.emptyArray; parsing
	 * assigns a new array to the field rather than writing into the shared one.
	 */
	public ExtraInfo.WaitingUser[] maleUsers = ExtraInfo.WaitingUser.emptyArray();
	public ExtraInfo.WaitingUser[] femaleUsers = ExtraInfo.WaitingUser.emptyArray();

	public ExtraInfo() {
		cachedSize = -1;
	}

	@Override
	public ExtraInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					maleCount = input.readInt32();
					break;
				case 16:
					femaleCount = input.readInt32();
					break;
				case 26: {
					// Tag 26 is field 3, length-delimited; the lookahead counts consecutive tag-26
					// entries so the new array is sized once.
					int length = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
					// New users are appended after existing ones: an array of two merged with
					// three more entries ends with five.
					int i = maleUsers == null ? 0 : maleUsers.length;
					ExtraInfo.WaitingUser[] newArray = new ExtraInfo.WaitingUser[i + length];
					if (i != 0) {
						System.arraycopy(maleUsers, 0, newArray, 0, i);
					}
					for (; i < newArray.length; i++) {
						newArray[i] = new ExtraInfo.WaitingUser();
						input.readMessage(newArray[i]);
						// Reads the tag 26 that comes before the next entry; the last entry leaves
						// the following tag for the outer loop.
						if (i < newArray.length - 1) {
							input.readTag();
						}
					}
					maleUsers = newArray;
					break;
				}
				// Same steps as the list above, for field 4 with tag 34.
				case 34: {
					int length = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
					int i = femaleUsers == null ? 0 : femaleUsers.length;
					ExtraInfo.WaitingUser[] newArray = new ExtraInfo.WaitingUser[i + length];
					if (i != 0) {
						System.arraycopy(femaleUsers, 0, newArray, 0, i);
					}
					for (; i < newArray.length; i++) {
						newArray[i] = new ExtraInfo.WaitingUser();
						input.readMessage(newArray[i]);
						if (i < newArray.length - 1) {
							input.readTag();
						}
					}
					femaleUsers = newArray;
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
		if (maleCount != 0) {
			output.writeInt32(1, maleCount);
		}
		if (femaleCount != 0) {
			output.writeInt32(2, femaleCount);
		}
		// Lists are written after both counts, each element as its own tagged message; a null slot
		// writes nothing.
		if (maleUsers != null) {
			for (ExtraInfo.WaitingUser element : maleUsers) {
				if (element != null) {
					output.writeMessage(3, element);
				}
			}
		}
		if (femaleUsers != null) {
			for (ExtraInfo.WaitingUser element : femaleUsers) {
				if (element != null) {
					output.writeMessage(4, element);
				}
			}
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (maleCount != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(1, maleCount);
		}
		if (femaleCount != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(2, femaleCount);
		}
		// Must skip the same null slots as writeTo, or the cached size would disagree with the
		// bytes written.
		if (maleUsers != null) {
			for (ExtraInfo.WaitingUser element : maleUsers) {
				if (element != null) {
					size += CodedOutputByteBufferNano.computeMessageSize(3, element);
				}
			}
		}
		if (femaleUsers != null) {
			for (ExtraInfo.WaitingUser element : femaleUsers) {
				if (element != null) {
					size += CodedOutputByteBufferNano.computeMessageSize(4, element);
				}
			}
		}
		return size;
	}

	/**
	 * One waiting user and the user's info.
	 */
	public static final class WaitingUser extends MessageNano {
		/**
		 * Filled lazily; the second null check inside the lock means only one array is ever
		 * stored, and volatile publishes it to other threads.
		 */
		private static volatile WaitingUser[] cachedArray;
		public long uid = 0L;
		public UserInfo info = null;

		public static WaitingUser[] emptyArray() {
			if (cachedArray == null) {
				synchronized (InternalNano.LAZY_INIT_LOCK) {
					if (cachedArray == null) {
						cachedArray = new WaitingUser[0];
					}
				}
			}
			return cachedArray;
		}

		public WaitingUser() {
			cachedSize = -1;
		}

		@Override
		public WaitingUser mergeFrom(CodedInputByteBufferNano input) throws IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
					case 0:
						return this;
					case 8:
						// Tag 8 is field 1 as a varint; tag 18 below is field 2, length-delimited.
						uid = input.readInt64();
						break;
					case 18:
						// A repeated info field merges into the existing UserInfo instead of
						// replacing it.
						if (info == null) {
							info = new UserInfo();
						}
						input.readMessage(info);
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
			// A zero uid is omitted, so a reader cannot tell it from an unset one.
			if (uid != 0L) {
				output.writeInt64(1, uid);
			}
			if (info != null) {
				output.writeMessage(2, info);
			}
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			if (uid != 0L) {
				size += CodedOutputByteBufferNano.computeInt64Size(1, uid);
			}
			if (info != null) {
				size += CodedOutputByteBufferNano.computeMessageSize(2, info);
			}
			return size;
		}
	}

	/**
	 * Parses a whole byte array into a new ExtraInfo; malformed input surfaces as
	 * InvalidProtocolBufferNanoException.
	 */
	public static ExtraInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new ExtraInfo(), data);
	}
}
