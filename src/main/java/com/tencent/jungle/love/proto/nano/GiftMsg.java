/*
 * Encodes a room gift event as a protocol buffer nano message with eleven fields: ten scalars and
 * a nested ComboInfo at field 11. mergeFrom dispatches on each tag until end of input and skips
 * unknown fields. writeTo emits fields in number order, leaving out zeros, empty strings and a
 * null combo, and computeSerializedSize applies the same tests so its total matches what writeTo
 * produces.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A gift sent in a room, with its combo step.
 */
public final class GiftMsg extends MessageNano {
	/**
	 * homeUid and sessionKey are int32 on the wire while fromUid and toUid are int64, so each uses
	 * a different read, write and size call; changing a type means changing all three.
	 */
	public int homeUid = 0;
	public String fromName = "";
	public String toName = "";
	public int giftId = 0;
	public long fromUid = 0L;
	public long toUid = 0L;
	public int giftNum = 0;
	public String accountName = "";
	public String deviceNick = "";
	public int sessionKey = 0;
	public ComboInfo combo = null;

	public GiftMsg() {
		cachedSize = -1;
	}

	@Override
	public GiftMsg mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				// Example: tag 40 is 5 << 3 | 0, field 5 as a varint, read as a 64-bit value into
				// fromUid; tag 90 is 11 << 3 | 2, the length-delimited combo.
				case 8:
					homeUid = input.readInt32();
					break;
				case 18:
					fromName = input.readString();
					break;
				case 26:
					toName = input.readString();
					break;
				case 32:
					giftId = input.readInt32();
					break;
				case 40:
					fromUid = input.readInt64();
					break;
				case 48:
					toUid = input.readInt64();
					break;
				case 56:
					giftNum = input.readInt32();
					break;
				case 66:
					accountName = input.readString();
					break;
				case 74:
					deviceNick = input.readString();
					break;
				case 80:
					sessionKey = input.readInt32();
					break;
				case 90:
					// A combo already present, from an earlier occurrence or set by the caller
					// before merging, receives the new bytes merged on top.
					if (combo == null) {
						combo = new ComboInfo();
					}
					input.readMessage(combo);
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
		// Fields with default values are skipped, so a giftNum of 0 or an empty fromName never
		// reaches the wire and reads back as the default.
		if (homeUid != 0) {
			output.writeInt32(1, homeUid);
		}
		if (!fromName.equals("")) {
			output.writeString(2, fromName);
		}
		if (!toName.equals("")) {
			output.writeString(3, toName);
		}
		if (giftId != 0) {
			output.writeInt32(4, giftId);
		}
		if (fromUid != 0L) {
			output.writeInt64(5, fromUid);
		}
		if (toUid != 0L) {
			output.writeInt64(6, toUid);
		}
		if (giftNum != 0) {
			output.writeInt32(7, giftNum);
		}
		if (!accountName.equals("")) {
			output.writeString(8, accountName);
		}
		if (!deviceNick.equals("")) {
			output.writeString(9, deviceNick);
		}
		if (sessionKey != 0) {
			output.writeInt32(10, sessionKey);
		}
		if (combo != null) {
			output.writeMessage(11, combo);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		// Each branch pairs with the writeTo branch for the same field; adding a field needs a
		// case in mergeFrom, a branch here and one in writeTo, all with the same number.
		int size = super.computeSerializedSize();
		if (homeUid != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(1, homeUid);
		}
		if (!fromName.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(2, fromName);
		}
		if (!toName.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(3, toName);
		}
		if (giftId != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(4, giftId);
		}
		if (fromUid != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(5, fromUid);
		}
		if (toUid != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(6, toUid);
		}
		if (giftNum != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(7, giftNum);
		}
		if (!accountName.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(8, accountName);
		}
		if (!deviceNick.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(9, deviceNick);
		}
		if (sessionKey != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(10, sessionKey);
		}
		if (combo != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(11, combo);
		}
		return size;
	}

	public static GiftMsg parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new GiftMsg(), data);
	}
}
