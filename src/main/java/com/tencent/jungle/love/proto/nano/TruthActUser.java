/*
 * Protobuf nano message for a user record: an int64 userId, a type limited to 0 through 5, a
 * repeated list of TruthActAuctionUser entries, an int64 timestamp and coins, and a repeated list
 * of RewardItem entries. mergeFrom appends each run of repeated entries to the arrays already
 * held, so merging twice accumulates entries rather than replacing them. writeTo and
 * computeSerializedSize walk both arrays in order, skip null elements, and omit coins when it is
 * 0.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class TruthActUser extends MessageNano {
	private static volatile TruthActUser[] cachedArray;
	public long userId = 0L;
	public int type = 0;
	/**
	 * Repeated fields start as shared empty arrays rather than null, yet the parsing and writing
	 * code below also handles null.
	 */
	public TruthActAuctionUser[] auctionUsers = TruthActAuctionUser.emptyArray();
	public long timestamp = 0L;
	public long coins = 0L;
	public RewardItem[] items = RewardItem.emptyArray();

	public static TruthActUser[] emptyArray() {
		if (cachedArray == null) {
			synchronized (InternalNano.LAZY_INIT_LOCK) {
				if (cachedArray == null) {
					cachedArray = new TruthActUser[0];
				}
			}
		}
		return cachedArray;
	}

	public TruthActUser() {
		cachedSize = -1;
	}

	@Override
	public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
		int tag;
		while (true) {
			tag = input.readTag();
			switch (tag) {
				default: {
					if (WireFormatNano.parseUnknownField(input, tag)) {
						continue;
					}
				}
				case 0: {
					break;
				}
				case 8: {
					userId = input.readInt64();
					continue;
				}
				// Tag 16 is field 2 as a varint. Values outside 0 to 5 are dropped and type keeps
				// its previous value; for example, reading 7 leaves type unchanged. Each inner
				// continue resumes the outer read loop, so control never falls into case 26.
				case 16: {
					int type = input.readInt32();
					switch (type) {
						default: {
							continue;
						}
						case 0:
						case 1:
						case 2:
						case 3:
						case 4:
						case 5: {
							this.type = type;
							continue;
						}
					}
				}
				case 26: {
					// The count covers the consecutive tag-26 entries that follow, and the stream
					// is rewound to the first entry's payload, so the whole run is read here. With
					// 2 entries already held and 3 arriving, the new array has 5 slots and reading
					// starts at index 2.
					int length = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
					int i = this.auctionUsers == null ? 0 : this.auctionUsers.length;
					TruthActAuctionUser[] newArray = new TruthActAuctionUser[(length + i)];
					if (i != 0) {
						System.arraycopy(this.auctionUsers, 0, newArray, 0, i);
					}
					// The loop stops one short so the final element is read without the input.readTag()
					// call that follows each earlier one.
					while (i < newArray.length - 1) {
						newArray[i] = new TruthActAuctionUser();
						input.readMessage(newArray[i]);
						// The tag consumed here belongs to the next entry in the run, which the
						// count above guarantees is another 26.
						input.readTag();
						i++;
					}
					newArray[i] = new TruthActAuctionUser();
					input.readMessage(newArray[i]);
					this.auctionUsers = newArray;
					continue;
				}
				case 32: {
					timestamp = input.readInt64();
					continue;
				}
				case 40: {
					coins = input.readInt64();
					continue;
				}
				case 50: {
					int length = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
					int j = items == null ? 0 : items.length;
					RewardItem[] newArray = new RewardItem[(length + j)];
					if (j != 0) {
						System.arraycopy(items, 0, newArray, 0, j);
					}
					// Uses the same append scheme as the auctionUsers case, for tag 50 (field 6).
					while (j < newArray.length - 1) {
						newArray[j] = new RewardItem();
						input.readMessage(newArray[j]);
						input.readTag();
						j++;
					}
					newArray[j] = new RewardItem();
					input.readMessage(newArray[j]);
					items = newArray;
					continue;
				}
			}
			break;
		}
		return this;
	}

	@Override
	public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
		output.writeInt64(1, userId);
		// type is written even when it is 0, so every output carries field 2.
		output.writeInt32(2, type);
		// Null elements are skipped here and in computeSerializedSize alike, which keeps the
		// written bytes and the computed size equal.
		if (auctionUsers != null && auctionUsers.length > 0) {
			for (int j = 0; j < auctionUsers.length; j++) {
				TruthActAuctionUser auctionUser = auctionUsers[j];
				if (auctionUser != null) {
					output.writeMessage(3, auctionUser);
				}
			}
		}
		output.writeInt64(4, timestamp);
		if (coins != 0L) {
			output.writeInt64(5, coins);
		}
		if (items != null && items.length > 0) {
			for (int j = 0; j < items.length; j++) {
				RewardItem item = items[j];
				if (item != null) {
					output.writeMessage(6, item);
				}
			}
		}
		super.writeTo(output);
	}

	@Override
	protected final int computeSerializedSize() {
		int size = super.computeSerializedSize();
		size += CodedOutputByteBufferNano.computeInt64Size(1, userId);
		size += CodedOutputByteBufferNano.computeInt32Size(2, type);
		if (auctionUsers != null && auctionUsers.length > 0) {
			for (int i = 0; i < auctionUsers.length; i++) {
				TruthActAuctionUser auctionUser = auctionUsers[i];
				if (auctionUser != null) {
					size += CodedOutputByteBufferNano.computeMessageSize(3, auctionUser);
				}
			}
		}
		size += CodedOutputByteBufferNano.computeInt64Size(4, timestamp);
		if (coins != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(5, coins);
		}
		if (items != null && items.length > 0) {
			for (int k = 0; k < items.length; k++) {
				RewardItem item = items[k];
				if (item != null) {
					size += CodedOutputByteBufferNano.computeMessageSize(6, item);
				}
			}
		}
		return size;
	}
}
