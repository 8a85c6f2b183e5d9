/*
 * Represents one adore-list entry as a protobuf message with fields 1 to 8, the last being a
 * nested RankInfo. mergeFrom overwrites scalar fields and merges each field-8 record into the
 * existing RankInfo, while writeTo and computeSerializedSize emit only non-default fields in
 * field-number order. emptyArray hands out one shared zero-length array, so repeated fields of
 * this type, such as AdoreListRsp.items, start without allocating.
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
 * One entry of an adore list.
 */
public final class AdoreUser extends MessageNano {
	/**
	 * Lazily created zero-length array; volatile, so a thread that sees it non-null also sees it
	 * fully built.
	 */
	private static volatile AdoreUser[] cachedArray;
	public long userId = 0L;
	public String nickname = "";
	public boolean adored = false;
	public long timestamp = 0L;
	public long expireTime = 0L;
	public long avatarUrl = 0L;
	public String signature = "";
	public AdoreUser.RankInfo rankInfo = null;

	/**
	 * Double-checked initialization under the library's shared lock: the unlocked read serves
	 * every call after the first, and the second check keeps two threads that both saw null from
	 * each making their own array.
	 */
	public static AdoreUser[] emptyArray() {
		if (cachedArray == null) {
			synchronized (InternalNano.LAZY_INIT_LOCK) {
				if (cachedArray == null) {
					cachedArray = new AdoreUser[0];
				}
			}
		}
		return cachedArray;
	}

	public AdoreUser() {
		cachedSize = -1;
	}

	@Override
	public AdoreUser mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					userId = input.readInt64();
					break;
				case 18:
					nickname = input.readString();
					break;
				case 24:
					adored = input.readBool();
					break;
				case 32:
					timestamp = input.readInt64();
					break;
				case 40:
					expireTime = input.readInt64();
					break;
				case 48:
					avatarUrl = input.readInt64();
					break;
				case 58:
					signature = input.readString();
					break;
				// Tag 66 is field 8 with wire type 2; a second field-8 record merges into the same
				// RankInfo instead of replacing it, so fields missing from the later record keep
				// their earlier values.
				case 66:
					if (rankInfo == null) {
						rankInfo = new AdoreUser.RankInfo();
					}
					input.readMessage(rankInfo);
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
		if (userId != 0L) {
			output.writeInt64(1, userId);
		}
		// nickname and signature must be non-null, since equals is called on them.
		if (!nickname.equals("")) {
			output.writeString(2, nickname);
		}
		if (adored) {
			output.writeBool(3, adored);
		}
		if (timestamp != 0L) {
			output.writeInt64(4, timestamp);
		}
		if (expireTime != 0L) {
			output.writeInt64(5, expireTime);
		}
		if (avatarUrl != 0L) {
			output.writeInt64(6, avatarUrl);
		}
		if (!signature.equals("")) {
			output.writeString(7, signature);
		}
		if (rankInfo != null) {
			output.writeMessage(8, rankInfo);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (userId != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(1, userId);
		}
		if (!nickname.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(2, nickname);
		}
		if (adored) {
			size += CodedOutputByteBufferNano.computeBoolSize(3, adored);
		}
		if (timestamp != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(4, timestamp);
		}
		if (expireTime != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(5, expireTime);
		}
		if (avatarUrl != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(6, avatarUrl);
		}
		if (!signature.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(7, signature);
		}
		// computeMessageSize adds the tag, a length varint and the RankInfo's own size: a RankInfo
		// with only rank 3 set gives 1 + 1 + 2 = 4 bytes, and an all-default RankInfo still costs
		// 2 bytes, while a null one costs nothing.
		if (rankInfo != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(8, rankInfo);
		}
		return size;
	}

	/**
	 * The user's place in the adore ranking.
	 */
	public static final class RankInfo extends MessageNano {
		public String level = "";
		public long score = 0L;
		public long rank = 0L;

		public RankInfo() {
			cachedSize = -1;
		}

		@Override
		public RankInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
					case 0:
						return this;
					case 10:
						level = input.readString();
						break;
					case 16:
						score = input.readInt64();
						break;
					case 24:
						rank = input.readInt64();
						break;
					default:
						if (!WireFormatNano.parseUnknownField(input, tag)) {
							return this;
						}
						break;
				}
			}
		}

		/**
		 * Writes level, score and rank as fields 1 to 3, skipping an empty level and zero numbers;
		 * level must be non-null.
		 */
		@Override
		public void writeTo(CodedOutputByteBufferNano output) throws IOException {
			if (!level.equals("")) {
				output.writeString(1, level);
			}
			if (score != 0L) {
				output.writeInt64(2, score);
			}
			if (rank != 0L) {
				output.writeInt64(3, rank);
			}
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			if (!level.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(1, level);
			}
			if (score != 0L) {
				size += CodedOutputByteBufferNano.computeInt64Size(2, score);
			}
			if (rank != 0L) {
				size += CodedOutputByteBufferNano.computeInt64Size(3, rank);
			}
			return size;
		}
	}

	/**
	 * Parses a standalone AdoreUser from a whole byte array; when the entry is nested, the
	 * parent's readMessage limits the input to the record's length instead.
	 */
	public static AdoreUser parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new AdoreUser(), data);
	}
}
