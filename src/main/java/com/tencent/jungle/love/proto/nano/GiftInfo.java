/*
 * Maps a gift record to and from the protocol buffer wire format, using fourteen fields numbered 1
 * to 14 with a nested LockInfo message at field 6. mergeFrom reads tags until the input ends,
 * dispatching on each tag value and skipping unknown ones. writeTo emits only fields that differ
 * from their defaults, and computeSerializedSize repeats the same tests in the same order so the
 * reserved size equals the written length. emptyArray hands out one shared zero-length array,
 * created lazily.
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
 * One gift record: sender, receiver, count and lock; in a gift list, the gift itself (tags 7-14).
 */
public final class GiftInfo extends MessageNano {
	/**
	 * Lazily created zero-length array shared by every emptyArray caller; volatile so the
	 * double-checked initialisation publishes it safely to other threads.
	 */
	private static volatile GiftInfo[] cachedArray;
	public String senderName = "";
	public String receiverName = "";
	public int count = 0;
	public long senderId = 0L;
	public long receiverId = 0L;
	/**
	 * Null means absent; the nested message is written as field 6 only when set.
	 */
	public GiftInfo.LockInfo lockInfo = null;
	public int giftId = 0;
	public String giftName = "";
	public int price = 0;
	public String iconUrl = "";
	public int categoryId = 0;
	public boolean purchasable = false;
	public int stockCount = 0;
	public int stockAge = 0;

	/**
	 * Double-checked locking on the library's shared lazy-init lock: the outer test avoids locking
	 * once the array exists, and the inner one stops two threads that both saw null from creating
	 * separate arrays.
	 */
	public static GiftInfo[] emptyArray() {
		if (cachedArray == null) {
			synchronized (InternalNano.LAZY_INIT_LOCK) {
				if (cachedArray == null) {
					cachedArray = new GiftInfo[0];
				}
			}
		}
		return cachedArray;
	}

	public GiftInfo() {
		cachedSize = -1;
	}

	@Override
	public GiftInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			// readTag returns 0 at end of input, which case 0 turns into a return of this same
			// object.
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				// Each case value is field number times 8 plus wire type: 10 is field 1 as a
				// length-delimited string, 24 is field 3 as a varint, 112 is field 14 as a varint;
				// a repeated scalar field overwrites the earlier value.
				case 10:
					senderName = input.readString();
					break;
				case 18:
					receiverName = input.readString();
					break;
				case 24:
					count = input.readInt32();
					break;
				case 32:
					senderId = input.readInt64();
					break;
				case 40:
					receiverId = input.readInt64();
					break;
				// 50 is field 6, length-delimited; an existing lockInfo is reused, so a second
				// occurrence merges into it instead of replacing it.
				case 50:
					if (lockInfo == null) {
						lockInfo = new GiftInfo.LockInfo();
					}
					input.readMessage(lockInfo);
					break;
				case 56:
					giftId = input.readInt32();
					break;
				case 66:
					giftName = input.readString();
					break;
				case 72:
					price = input.readInt32();
					break;
				case 82:
					iconUrl = input.readString();
					break;
				case 88:
					categoryId = input.readInt32();
					break;
				case 96:
					// Any nonzero varint reads as true.
					purchasable = input.readBool();
					break;
				case 104:
					stockCount = input.readInt32();
					break;
				case 112:
					stockAge = input.readInt32();
					break;
				default:
					// Unknown fields are skipped and not kept, so re-serializing drops them; false
					// comes back only for an end-group tag, which stops parsing early with the
					// fields read so far.
					if (!WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
			}
		}
	}

	@Override
	public void writeTo(CodedOutputByteBufferNano output) throws IOException {
		// Default values are not written: a zero count, zero id or empty name is indistinguishable
		// on the wire from an absent field, and parsing leaves it at its default.
		if (!senderName.equals("")) {
			output.writeString(1, senderName);
		}
		if (!receiverName.equals("")) {
			output.writeString(2, receiverName);
		}
		if (count != 0) {
			// A negative int32 is sign-extended and takes ten bytes on the wire.
			output.writeInt32(3, count);
		}
		if (senderId != 0L) {
			output.writeInt64(4, senderId);
		}
		if (receiverId != 0L) {
			output.writeInt64(5, receiverId);
		}
		if (lockInfo != null) {
			output.writeMessage(6, lockInfo);
		}
		if (giftId != 0) {
			output.writeInt32(7, giftId);
		}
		if (!giftName.equals("")) {
			output.writeString(8, giftName);
		}
		if (price != 0) {
			output.writeInt32(9, price);
		}
		if (!iconUrl.equals("")) {
			output.writeString(10, iconUrl);
		}
		if (categoryId != 0) {
			output.writeInt32(11, categoryId);
		}
		if (purchasable) {
			output.writeBool(12, purchasable);
		}
		if (stockCount != 0) {
			output.writeInt32(13, stockCount);
		}
		if (stockAge != 0) {
			output.writeInt32(14, stockAge);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		// Must test exactly the same conditions as writeTo; if they differ, the cached size no
		// longer matches the bytes written and length-prefixed nested output is corrupted.
		int size = super.computeSerializedSize();
		if (!senderName.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(1, senderName);
		}
		if (!receiverName.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(2, receiverName);
		}
		if (count != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(3, count);
		}
		if (senderId != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(4, senderId);
		}
		if (receiverId != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(5, receiverId);
		}
		if (lockInfo != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(6, lockInfo);
		}
		if (giftId != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(7, giftId);
		}
		if (!giftName.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(8, giftName);
		}
		if (price != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(9, price);
		}
		if (!iconUrl.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(10, iconUrl);
		}
		if (categoryId != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(11, categoryId);
		}
		if (purchasable) {
			size += CodedOutputByteBufferNano.computeBoolSize(12, purchasable);
		}
		if (stockCount != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(13, stockCount);
		}
		if (stockAge != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(14, stockAge);
		}
		return size;
	}

	/**
	 * What unlocks the gift.
	 */
	public static final class LockInfo extends MessageNano {
		/**
		 * Three int32 varints as fields 1 to 3 (tags 8, 16, 24); a zero value is omitted when
		 * writing and sizing, so it reads back as 0.
		 */
		public int lockType = 0;
		public int lockLevel = 0;
		public int kindLevel = 0;

		public LockInfo() {
			cachedSize = -1;
		}

		@Override
		public LockInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
					case 0:
						return this;
					case 8:
						lockType = input.readInt32();
						break;
					case 16:
						lockLevel = input.readInt32();
						break;
					case 24:
						kindLevel = input.readInt32();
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
			if (lockType != 0) {
				output.writeInt32(1, lockType);
			}
			if (lockLevel != 0) {
				output.writeInt32(2, lockLevel);
			}
			if (kindLevel != 0) {
				output.writeInt32(3, kindLevel);
			}
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			// Mirrors the branches of writeTo one for one so the length prefix written for this
			// nested message is correct.
			int size = super.computeSerializedSize();
			if (lockType != 0) {
				size += CodedOutputByteBufferNano.computeInt32Size(1, lockType);
			}
			if (lockLevel != 0) {
				size += CodedOutputByteBufferNano.computeInt32Size(2, lockLevel);
			}
			if (kindLevel != 0) {
				size += CodedOutputByteBufferNano.computeInt32Size(3, kindLevel);
			}
			return size;
		}
	}

	/**
	 * Builds a fresh message and merges data into it; malformed bytes raise
	 * InvalidProtocolBufferNanoException rather than returning a partly filled object.
	 */
	public static GiftInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new GiftInfo(), data);
	}
}
