/*
 * Describes one gift send in a room: sender and receiver by name and by id, the gift, its total
 * price, account and device strings, an int32 session value and a nested ClientInfo. mergeFrom
 * fills the fields from the protobuf nano stream in any tag order, and writeTo emits them in
 * field-number order. computeSerializedSize must add exactly the bytes writeTo produces for the
 * same field values. String fields are skipped when empty, and ints and longs when zero.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Sends a gift in a room.
 */
public final class SendGiftReq extends MessageNano {
	public int roomId = 0;
	/**
	 * Must stay non-null, because writeTo and computeSerializedSize call equals on it; the same
	 * holds for destName, accountName and deviceNick.
	 */
	public String sourceName = "";
	public String destName = "";
	public int giftId = 0;
	public long sourceUin = 0L;
	public long destUin = 0L;
	public int totalPrice = 0;
	public String accountName = "";
	public String deviceNick = "";
	public int sessionKey = 0;
	/**
	 * Null means field 11 is absent; parsing creates it the first time field 11 appears.
	 */
	public ClientInfo clientInfo = null;
	public int accountFlag = 0;

	public SendGiftReq() {
		cachedSize = -1;
	}

	@Override
	public SendGiftReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					roomId = input.readInt32();
					break;
				// Tag 18 is field 2 with wire type 2, a length-prefixed UTF-8 string.
				case 18:
					sourceName = input.readString();
					break;
				case 26:
					destName = input.readString();
					break;
				case 32:
					giftId = input.readInt32();
					break;
				case 40:
					sourceUin = input.readInt64();
					break;
				case 48:
					destUin = input.readInt64();
					break;
				case 56:
					totalPrice = input.readInt32();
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
				// A repeated field 11 is merged into the existing ClientInfo rather than replacing
				// it, as the protobuf rule for embedded messages requires.
				case 90:
					if (clientInfo == null) {
						clientInfo = new ClientInfo();
					}
					input.readMessage(clientInfo);
					break;
				case 96:
					accountFlag = input.readInt32();
					break;
				// Unknown fields are skipped and dropped, so they do not survive a parse-and-write
				// round trip. Parsing stops early only if parseUnknownField returns false, as it
				// does on an end-group tag.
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
		if (roomId != 0) {
			output.writeInt32(1, roomId);
		}
		if (!sourceName.equals("")) {
			// A name "abc" costs five bytes: tag 18, length 3 and three data bytes.
			output.writeString(2, sourceName);
		}
		if (!destName.equals("")) {
			output.writeString(3, destName);
		}
		if (giftId != 0) {
			output.writeInt32(4, giftId);
		}
		if (sourceUin != 0L) {
			output.writeInt64(5, sourceUin);
		}
		if (destUin != 0L) {
			output.writeInt64(6, destUin);
		}
		if (totalPrice != 0) {
			output.writeInt32(7, totalPrice);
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
		// writeMessage uses clientInfo's cached size, so after any change to it
		// computeSerializedSize must run first, as getSerializedSize or toByteArray does.
		if (clientInfo != null) {
			output.writeMessage(11, clientInfo);
		}
		if (accountFlag != 0) {
			output.writeInt32(12, accountFlag);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (roomId != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(1, roomId);
		}
		if (!sourceName.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(2, sourceName);
		}
		if (!destName.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(3, destName);
		}
		if (giftId != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(4, giftId);
		}
		if (sourceUin != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(5, sourceUin);
		}
		if (destUin != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(6, destUin);
		}
		if (totalPrice != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(7, totalPrice);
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
		if (clientInfo != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(11, clientInfo);
		}
		if (accountFlag != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(12, accountFlag);
		}
		return size;
	}

	public static SendGiftReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new SendGiftReq(), data);
	}
}
