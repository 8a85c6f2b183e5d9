/*
 * Protobuf nano message for one auction user: an int64 userId, a uint32 state, and three strings
 * (nickName, avatarUrl and badgeUrl) as fields 1 to 5. mergeFrom reads the fields by tag. writeTo
 * always writes userId and state but writes each string only when it is non-empty, and
 * computeSerializedSize repeats those checks. emptyArray gives a shared zero-length array that
 * TruthActUser uses as the default for its repeated auctionUsers field.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class TruthActAuctionUser extends MessageNano {
	private static volatile TruthActAuctionUser[] cachedArray;
	public long userId = 0L;
	public String nickName = "";
	public int state = 0;
	public String avatarUrl = "";
	public String badgeUrl = "";

	/**
	 * Builds the shared empty array once under the library lock; the volatile field lets later
	 * calls skip the lock.
	 */
	public static TruthActAuctionUser[] emptyArray() {
		if (cachedArray == null) {
			synchronized (InternalNano.LAZY_INIT_LOCK) {
				if (cachedArray == null) {
					cachedArray = new TruthActAuctionUser[0];
				}
			}
		}
		return cachedArray;
	}

	public TruthActAuctionUser() {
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
				// Tag 18 is field 2, a length-delimited string (2 << 3 | 2).
				case 18: {
					nickName = input.readString();
					continue;
				}
				case 24: {
					state = input.readUInt32();
					continue;
				}
				case 34: {
					avatarUrl = input.readString();
					continue;
				}
				case 42: {
					badgeUrl = input.readString();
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
		// Fields are written in number order, with state always written between the optional
		// strings; computeSerializedSize must keep the same emptiness checks to report a matching
		// size.
		if (!nickName.equals("")) {
			output.writeString(2, nickName);
		}
		output.writeUInt32(3, state);
		if (!avatarUrl.equals("")) {
			output.writeString(4, avatarUrl);
		}
		if (!badgeUrl.equals("")) {
			output.writeString(5, badgeUrl);
		}
		super.writeTo(output);
	}

	@Override
	protected final int computeSerializedSize() {
		int size = super.computeSerializedSize();
		size += CodedOutputByteBufferNano.computeInt64Size(1, userId);
		if (!nickName.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(2, nickName);
		}
		size += CodedOutputByteBufferNano.computeUInt32Size(3, state);
		if (!avatarUrl.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(4, avatarUrl);
		}
		if (!badgeUrl.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(5, badgeUrl);
		}
		return size;
	}
}
