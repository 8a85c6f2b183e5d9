/*
 * Carries three strings identifying the caller plus a giveUp flag that selects between taking and
 * declining the gift. The strings travel as length-delimited UTF-8 fields 1 to 3 and the flag as a
 * varint in field 4. writeTo and computeSerializedSize both leave out empty strings and a false
 * flag.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Takes (giveUp false) or gives up the first-charge gift.
 */
public final class FirstChargeGiftOperateReq extends MessageNano {
	/**
	 * Must not be null: writeTo and computeSerializedSize call equals on it and would throw
	 * NullPointerException. The same holds for the other two strings.
	 */
	public String sessionKey = "";
	public String accountName = "";
	public String deviceNick = "";
	public boolean giveUp = false;

	public FirstChargeGiftOperateReq() {
		cachedSize = -1;
	}

	@Override
	public FirstChargeGiftOperateReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 10:
					sessionKey = input.readString();
					break;
				case 18:
					accountName = input.readString();
					break;
				case 26:
					deviceNick = input.readString();
					break;
				case 32:
					// Reads one varint; any nonzero value becomes true.
					giveUp = input.readBool();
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
		// Empty strings are skipped, so an empty value and an unset one look the same to a reader.
		if (!sessionKey.equals("")) {
			output.writeString(1, sessionKey);
		}
		if (!accountName.equals("")) {
			output.writeString(2, accountName);
		}
		if (!deviceNick.equals("")) {
			output.writeString(3, deviceNick);
		}
		// Only true is written, costing two bytes; false is implied by absence.
		if (giveUp) {
			output.writeBool(4, giveUp);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		// A string costs its tag, a varint length and its UTF-8 bytes: "abc" under field 1 counts
		// 1 + 1 + 3 = 5 bytes.
		if (!sessionKey.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(1, sessionKey);
		}
		if (!accountName.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(2, accountName);
		}
		if (!deviceNick.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(3, deviceNick);
		}
		if (giveUp) {
			size += CodedOutputByteBufferNano.computeBoolSize(4, giveUp);
		}
		return size;
	}

	public static FirstChargeGiftOperateReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new FirstChargeGiftOperateReq(), data);
	}
}
