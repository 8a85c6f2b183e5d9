/*
 * Names an account by an integer session key, an account name, a device nick and a flag, encoded
 * as fields 1 to 4. Here sessionKey is a 32-bit varint in field 1, not a string. writeTo and
 * computeSerializedSize skip zero numbers and empty strings alike.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Asks for the account balance.
 */
public final class GetBalanceReq extends MessageNano {
	/**
	 * Tag 8 means a varint; a string sent under field 1 would arrive as tag 10 and be skipped as
	 * unknown.
	 */
	public int sessionKey = 0;
	/**
	 * Must be non-null for the equals checks in writeTo and computeSerializedSize.
	 */
	public String accountName = "";
	public String deviceNick = "";
	public int accountFlag = 0;

	public GetBalanceReq() {
		cachedSize = -1;
	}

	@Override
	public GetBalanceReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					sessionKey = input.readInt32();
					break;
				case 18:
					accountName = input.readString();
					break;
				case 26:
					deviceNick = input.readString();
					break;
				case 32:
					accountFlag = input.readInt32();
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
		// Negative values are legal but cost ten varint bytes plus the tag, because int32 is
		// sign-extended to 64 bits.
		if (sessionKey != 0) {
			output.writeInt32(1, sessionKey);
		}
		if (!accountName.equals("")) {
			output.writeString(2, accountName);
		}
		if (!deviceNick.equals("")) {
			output.writeString(3, deviceNick);
		}
		if (accountFlag != 0) {
			output.writeInt32(4, accountFlag);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (sessionKey != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(1, sessionKey);
		}
		if (!accountName.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(2, accountName);
		}
		if (!deviceNick.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(3, deviceNick);
		}
		// Mirrors writeTo field for field; a change to one must be matched in the other.
		if (accountFlag != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(4, accountFlag);
		}
		return size;
	}

	public static GetBalanceReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new GetBalanceReq(), data);
	}
}
